/*
 * Robolectric tests for MainActivity: its five-tab pager, the activation banner, the navigation
 * drawer, the extras it takes from the keyboard, and back-press handling. The keyboard sends these
 * extras through the launch intent or later through onNewIntent. Each test fixes the keyboard's
 * enabled and selected state with setKeyboard before starting the screen. When a test changes that
 * state later, it re-sends window focus through the ActivityController, because the screen rereads
 * the state when focus returns. The banner tests also check the first_setup_is_over preference and
 * the static AppFlags.keyboardActive, which the screen writes. InputMethodManagerShadow's
 * pickerShown count shows when the screen opened the system picker rather than an activity.
 */
package com.brinedor.fotoime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.nextStarted;
import static testsupport.TestSupport.nextStartedClass;
import static testsupport.TestSupport.setKeyboard;
import static testsupport.TestSupport.startMainScreen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.brinedor.fotoime.AboutActivity;
import com.brinedor.fotoime.DownloadedActivity;
import com.brinedor.fotoime.KeyboardHeightActivity;
import com.brinedor.fotoime.PreviewKeyboardInTabEmojiActivity;
import com.brinedor.fotoime.RateImeActivity;
import com.brinedor.fotoime.SettingsActivity;
import com.brinedor.fotoime.ui.KeyboardPipInfoWindowActivity;
import com.brinedor.fotoime.ui.LanguageSettingActivity;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.utils.AppFlags;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.InputMethodManagerShadow;

/** The main screen: tabs, activation banner, drawer, extras from the keyboard, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void fiveTabsOpenAtTheAskedPosition() throws Exception {
        setKeyboard(true, true);
        // fragment_position 2 selects the third page at start.
        MainActivity main = startMainScreen(new Intent().putExtra("fragment_position", 2)).get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Expected titles in tab order; the loop compares each with the TabLayout's text.
        int[] titles = {R.string.foto_choose_second_item_theme, R.string.foto_emoji, R.string.foto_font,
                R.string.foto_theme_customize, R.string.foto_choose_sound_local};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(main.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }
        // With the keyboard active, the banner is GONE and the static flag is set.
        assertEquals(View.GONE, main.findViewById(R.id.activate_keyboard_pip).getVisibility());
        assertTrue(AppFlags.keyboardActive);
    }

    @Test
    public void activationBannerPromptsTheMissingStep() throws Exception {
        setKeyboard(false, false);
        ActivityController<MainActivity> controller = startMainScreen(new Intent());
        MainActivity main = controller.get();
        // first_setup_is_over lives in the app's private preference file. It is true while the
        // user is away in the settings and false again once the picker has been shown.
        SharedPreferences prefs = main.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        View banner = main.findViewById(R.id.activate_keyboard_pip);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(AppFlags.keyboardActive);

        // With nothing enabled, the banner text opens the input method settings and marks the
        // setup as pending.
        main.findViewById(R.id.activate_keyboard_pip_tv).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextStarted(main).getAction());
        assertTrue(prefs.getBoolean("first_setup_is_over", false));

        // Back from the settings with the keyboard on: the picker follows once, by itself.
        setKeyboard(true, false);
        // Focus returns with the keyboard enabled but not selected: the picker is shown and the
        // pending flag is cleared.
        controller.windowFocusChanged(true);
        idle(100);
        assertEquals(1, InputMethodManagerShadow.get().pickerShown);
        assertFalse(prefs.getBoolean("first_setup_is_over", true));
        // A second focus cycle leaves the count at 1, because the flag is now false. The banner
        // stays because the keyboard is still not selected, and tapping it shows the picker again.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        idle(100);
        assertEquals(1, InputMethodManagerShadow.get().pickerShown);
        assertEquals(View.VISIBLE, banner.getVisibility());
        main.findViewById(R.id.activate_keyboard_pip_tv).performClick();
        assertEquals(2, InputMethodManagerShadow.get().pickerShown);

        setKeyboard(true, true);
        // Once the keyboard is selected, the next focus hides the banner and sets the flag, with
        // no idle needed.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(AppFlags.keyboardActive);
    }

    @Test
    public void drawerOpensEachScreenItLists() throws Exception {
        setKeyboard(true, true);
        ActivityController<MainActivity> controller = startMainScreen(new Intent());
        MainActivity main = controller.get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        NavigationView navigation = (NavigationView) main.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: items[i] must start screens[i].
        int[] items = {R.id.foto_nav_about, R.id.foto_nav_settings, R.id.foto_nav_downloaded, R.id.foto_nav_height,
                R.id.foto_nav_language, R.id.foto_nav_rate};
        Class<?>[] screens = {AboutActivity.class, SettingsActivity.class, DownloadedActivity.class,
                KeyboardHeightActivity.class, LanguageSettingActivity.class, RateImeActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The drawer is reopened for each item, with 500 ms for its animation, and must be
            // closed again after the launch.
            drawer.openDrawer(GravityCompat.START);
            idle(500);
            navigation.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), nextStartedClass(main));
            idle(500);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }

        // The themes item shows the themes page.
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Starting from page 3 makes the jump to page 0 observable.
        navigation.getMenu().performIdentifierAction(R.id.foto_nav_themes, 0);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // Without an active keyboard, Language asks to activate it first.
        setKeyboard(true, false);
        // The focus cycle lets the screen notice that the keyboard is no longer selected before
        // Language is tapped.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        navigation.getMenu().performIdentifierAction(R.id.foto_nav_language, 0);
        // Language then starts the activation window instead of the language screen.
        assertEquals(KeyboardPipInfoWindowActivity.class.getName(), nextStartedClass(main));
    }

    @Test
    public void extrasFromTheKeyboardOpenTheDrawerOrATab() throws Exception {
        setKeyboard(true, true);
        // AppFlags.EXTRA_OPEN_DRAWER in the launch intent opens the drawer at start.
        ActivityController<MainActivity> controller = startMainScreen(new Intent().putExtra(AppFlags.EXTRA_OPEN_DRAWER, true));
        MainActivity main = controller.get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Later extras arrive through onNewIntent via controller.newIntent; fragment_position
        // switches the page on the running screen.
        controller.newIntent(new Intent().putExtra("fragment_position", 3));
        assertEquals(3, pager.getCurrentItem());

        // ActiveEmoji moves to page 1, the emoji tab, and starts the preview with toggle_action
        // 100.
        controller.newIntent(new Intent().putExtra("ActiveEmoji", true));
        assertEquals(1, pager.getCurrentItem());
        Intent preview = nextStarted(main);
        assertEquals(PreviewKeyboardInTabEmojiActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(100, preview.getIntExtra("toggle_action", 0));
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeaving() throws Exception {
        setKeyboard(true, true);
        MainActivity main = startMainScreen(new Intent()).get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        idle(500);
        // The first back only closes the open drawer.
        main.onBackPressed();
        idle(500);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // The second back asks with a dialog: negative keeps the screen, positive finishes it.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(main.isFinishing());
    }
}
