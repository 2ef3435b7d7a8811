package com.brinedor.fotoime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.keyboardInfo;
import static testsupport.TestSupport.setKeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinedor.fotoime.ui.AppCacheManager;
import com.brinedor.fotoime.ui.KeyboardPipInfoWindowActivity;
import com.brinedor.fotoime.ui.LanguageSettingActivity;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

import testsupport.InputMethodManagerShadow;

/** The screens the drawer and the keyboard open, and the keyboard's gift. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Test
    public void languagesAreTheKeyboardsSubtypesAndAPickedOneAsksForItsDictionary() throws Exception {
        setKeyboard(true, true);
        InputMethodInfo info = keyboardInfo();
        InputMethodManagerShadow.get().enabledSubtypes.add(info.getSubtypeAt(0));
        Context app = RuntimeEnvironment.getApplication();
        // Offline, a dictionary asked for waits for the network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.language_list);
        assertEquals(info.getSubtypeCount(), list.getCount());
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(1));

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS, settings.getAction());
        assertEquals(info.getId(), settings.getStringExtra(Settings.EXTRA_INPUT_METHOD_ID));
        assertTrue(app.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE)
                .getStringSet("foto_dicts_waiting_download_list", new HashSet<String>()).contains("fr"));
    }

    @Test
    public void activationWindowTakesTheMissingStep() throws Exception {
        setKeyboard(false, false);
        KeyboardPipInfoWindowActivity window = Robolectric.buildActivity(KeyboardPipInfoWindowActivity.class).setup().get();
        window.findViewById(R.id.pip_info_activate).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(window).getNextStartedActivity().getAction());
        assertTrue(window.isFinishing());

        setKeyboard(true, false);
        window = Robolectric.buildActivity(KeyboardPipInfoWindowActivity.class).setup().get();
        window.findViewById(R.id.pip_info_activate).performClick();
        assertEquals(1, InputMethodManagerShadow.get().pickerShown);
        assertTrue(window.isFinishing());
    }

    @Test
    public void giftShowsThePopUpCardUntilTheCacheIsCleared() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppCacheManager.getInstance().onGiftClick(host.getWindow().getDecorView(), host);
        PopupWindow gift = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(gift.isShowing());
        AppCacheManager.getInstance().clear();
        assertFalse(gift.isShowing());
    }
}
