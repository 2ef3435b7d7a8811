/*
 * Drives the keyboard's own settings panel end to end under Robolectric. A KeyboardHarness opens
 * the panel from the toolbar and taps its rows, and the test checks the stored theme, height and
 * font and the screen each row starts. Every applied change rebuilds the keyboard, so reopen taps
 * the toolbar again and returns the fresh panel, and all later taps must go to that view. The
 * static font list and the keyboard service are reset after each test.
 */
package com.brinedor.fotoime.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.UPDATE_THEME;
import static testsupport.TestSupport.broadcastSent;
import static testsupport.TestSupport.nextStarted;
import static testsupport.TestSupport.nextStartedClass;
import static testsupport.TestSupport.setKeyboard;
import static testsupport.TestSupport.themeId;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewAnimator;

import com.brinedor.fotoime.font.FontItem;
import com.brinedor.fotoime.ui.LanguageSettingActivity;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.SettingIndex.SettingIndexView;
import com.brinedor.fotoime.utils.AppFlags;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void forgetFonts() {
        // The test adds a font to this static list, and a new list keeps that entry out of later
        // tests.
        AppFlags.fontItems = new ArrayList<>();
        TestSupport.stopKeyboard();
    }

    @Test
    public void settingsPanelAppliesThemesHeightAndFontAndOpensScreens() throws Exception {
        // The system lists this keyboard with its two languages.
        setKeyboard(false, false);
        // This single font is what the font grid shows after its leading ad cell, so index 1
        // further down picks it.
        FontItem font = new FontItem();
        font.setName("Serif");
        font.setPath("/system/fonts/Serif.ttf");
        AppFlags.fontItems.add(font);

        KeyboardHarness keyboard = new KeyboardHarness();
        View panel = keyboard.openPanel(R.id.imageButton_logo, SettingIndexView.class, R.id.back_space);
        ViewAnimator pages = (ViewAnimator) panel.findViewById(R.id.foto_setting_viewanimator);

        // The theme strip starts with the theme in use; a tap on another applies it.
        keyboard.click(panel, R.id.ll_setting_index_theme);
        // Child 1 of the animator is the theme page, and child 0, checked after the head tap, is
        // the index page.
        assertEquals(1, pages.getDisplayedChild());
        keyboard.click(panel, R.id.foto_keyboard_more_theme);
        Intent moreThemes = nextStarted(application);
        assertEquals(MainActivity.class.getName(), moreThemes.getComponent().getClassName());
        // More themes opens the main screen on tab 0. The other tests open tabs 2 (Font), 3
        // (Customize) and 4 (Sound) with the same extra.
        assertEquals(0, moreThemes.getIntExtra("fragment_position", -1));
        keyboard.click(panel, R.id.setting_index_theme_head);
        assertEquals(0, pages.getDisplayedChild());
        keyboard.click(panel, R.id.ll_setting_index_theme);
        RecyclerView themes = (RecyclerView) panel.findViewById(R.id.recyclerview_setting_themes);
        // Index 1 is the first cell after the theme in use, so the tap changes the theme and the
        // stored id becomes "17".
        KeyboardHarness.tapCell(themes, 1);
        assertEquals("17", themeId());

        // Each change rebuilds the keyboard, which shows its keys; the menu button opens the new panel.
        panel = reopen(keyboard);
        keyboard.click(panel, R.id.ll_setting_height);
        keyboard.click(panel, R.id.keyboard_height_max);
        assertEquals(application.getString(R.string.keyboard_height_max_index), GiftPrefs.getKeyboardHeight());
        // The height change goes out as the theme-update broadcast, which is what rebuilds the
        // running keyboard.
        assertTrue(broadcastSent(UPDATE_THEME));
        panel = reopen(keyboard);
        keyboard.click(panel, R.id.ll_setting_height);
        keyboard.click(panel, R.id.keyboard_height_min);
        assertEquals(application.getString(R.string.keyboard_height_min_index), GiftPrefs.getKeyboardHeight());

        // The font grid has an ad cell first.
        panel = reopen(keyboard);
        keyboard.click(panel, R.id.ll_setting_font);
        RecyclerView fonts = (RecyclerView) panel.findViewById(R.id.recyclerview_setting_font);
        KeyboardHarness.tapCell(fonts, 1);
        assertEquals("/system/fonts/Serif.ttf", GiftPrefs.getSavedFontPath());

        panel = reopen(keyboard);
        keyboard.click(panel, R.id.ll_setting_index_language);
        // Language, rate, settings and emoji each start one screen. Each assertion reads the next
        // started intent, so the order of the taps matters.
        assertEquals(LanguageSettingActivity.class.getName(), nextStartedClass(application));
        keyboard.click(panel, R.id.ll_setting_index_rate);
        assertEquals("https://play.google.com/store/apps/details?id=com.emojis.input.gifs.photo.wallpapers.pictureskeyboard",
                nextStarted(application).getDataString());
        keyboard.click(panel, R.id.ll_setting_index_setting);
        // The settings row opens a screen with the open-drawer extra set to true.
        assertTrue(nextStarted(application).getBooleanExtra(AppFlags.EXTRA_OPEN_DRAWER, false));
        keyboard.click(panel, R.id.ll_setting_emoji);
        assertEquals(1, nextStarted(application).getIntExtra("fragment_position", -1));

        // The panel's back button returns the keyboard to its keys.
        keyboard.backToKeys(panel, R.id.back_keyboard);
    }

    /** The settings panel of the keyboard shown now, opened with the menu button. */
    private static View reopen(KeyboardHarness keyboard) {
        // The earlier panel view belonged to the keyboard that was rebuilt, so the menu button is
        // tapped again to get the one now on screen.
        keyboard.tapToolbar(R.id.imageButton_logo);
        assertEquals(SettingIndexView.class, keyboard.panel().getClass());
        return keyboard.panel();
    }
}
