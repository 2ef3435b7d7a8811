/*
 * Robolectric tests for three screens reached from the drawer or from the keyboard: the language
 * list, the activation window, and the gift button on the keyboard's own window. Each test first
 * fixes the keyboard's enabled and selected state through setKeyboard, because these screens
 * branch on it. It then drives the screen by clicks and checks either the intent the screen starts
 * or the picker counter kept by InputMethodManagerShadow. The gift test starts the keyboard
 * service and stops it in a finally block, so later tests begin without a running keyboard.
 */
package com.brinedor.fotoime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.keyboardInfo;
import static testsupport.TestSupport.setKeyboard;
import static testsupport.TestSupport.showKeyboardWindow;
import static testsupport.TestSupport.startKeyboard;
import static testsupport.TestSupport.stopKeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.ui.AppCacheManager;
import com.brinedor.fotoime.ui.KeyboardPipInfoWindowActivity;
import com.brinedor.fotoime.ui.LanguageSettingActivity;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.InputMethodManagerShadow;

/** The screens the drawer and the keyboard open, and the keyboard's gift. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Test
    public void languagesAreTheKeyboardsSubtypesAndAPickedOneOpensTheSystemsLanguagePage() throws Exception {
        setKeyboard(true, true);
        InputMethodInfo info = keyboardInfo();
        // Only the first subtype is in the enabled set, which is why row 0 must be checked and row
        // 1 not.
        InputMethodManagerShadow.get().enabledSubtypes.add(info.getSubtypeAt(0));

        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.language_list);
        // One row per subtype of the keyboard's InputMethodInfo, whether enabled or not.
        assertEquals(info.getSubtypeCount(), list.getCount());
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(1));

        // Clicking a row opens the system subtype settings, aimed at this input method by the id
        // extra.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS, settings.getAction());
        assertEquals(info.getId(), settings.getStringExtra(Settings.EXTRA_INPUT_METHOD_ID));
    }

    @Test
    public void activationWindowTakesTheMissingStep() throws Exception {
        // Neither enabled nor selected: the missing step is enabling, so the button starts the
        // input method settings.
        setKeyboard(false, false);
        KeyboardPipInfoWindowActivity window = Robolectric.buildActivity(KeyboardPipInfoWindowActivity.class).setup().get();
        window.findViewById(R.id.pip_info_activate).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(window).getNextStartedActivity().getAction());
        assertTrue(window.isFinishing());

        // Enabled but not selected: the missing step is choosing, so the button shows the system
        // picker instead of starting an activity; either way the window finishes.
        setKeyboard(true, false);
        window = Robolectric.buildActivity(KeyboardPipInfoWindowActivity.class).setup().get();
        window.findViewById(R.id.pip_info_activate).performClick();
        assertEquals(1, InputMethodManagerShadow.get().pickerShown);
        assertTrue(window.isFinishing());
    }

    @Test
    public void theKeyboardsGiftShowsThePopUpCardUntilTheCacheIsCleared() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LatinIME keyboard = startKeyboard();
        try {
            showKeyboardWindow(host, keyboard);
            // Runs posted layout work so the gift button is shown before it is touched.
            idle();
            View giftButton = keyboard.getWindow().getWindow().getDecorView().findViewById(R.id.imageButton_ad_gif);
            assertTrue(giftButton.isShown());
            long now = SystemClock.uptimeMillis();
            // A lone ACTION_DOWN at (1, 1) is enough to open the gift; no ACTION_UP follows.
            giftButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));

            // The gift card is the most recent popup window Robolectric recorded for the
            // application.
            PopupWindow gift = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(gift.isShowing());
            assertTrue(GiftPrefs.getLastGiftClickTime() > 0);
            // Clearing the shared AppCacheManager dismisses the card, so its lifetime is tied to
            // that cache.
            AppCacheManager.getInstance().clear();
            assertFalse(gift.isShowing());
        } finally {
            // Stops the service started above even when an assertion fails.
            stopKeyboard();
        }
    }
}
