package com.brinedor.fotoime.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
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
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {
    private final Application application = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        return shadowOf(application).getNextStartedActivity();
    }

    private boolean themeUpdateSent() {
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            if (intent.getAction().endsWith(".update.theme.action")) {
                return true;
            }
        }
        return false;
    }

    private String themeId() {
        return PreferenceManager.getDefaultSharedPreferences(application).getString("prefkeyboard_layout_20110916", "16");
    }

    @After
    public void forgetFonts() {
        AppFlags.fontItems = new ArrayList<>();
    }

    @Test
    public void settingsPanelAppliesThemesHeightAndFontAndOpensScreens() throws Exception {
        // The system lists this keyboard with its two languages.
        ResolveInfo service = application.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0);
        shadowOf((InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setInputMethodInfoList(Collections.singletonList(new InputMethodInfo(application, service)));
        FontItem font = new FontItem();
        font.setName("Serif");
        font.setPath("/system/fonts/Serif.ttf");
        AppFlags.fontItems.add(font);

        KeyboardHarness keyboard = new KeyboardHarness();
        keyboard.tapToolbar(R.id.imageButton_logo);
        View panel = keyboard.panel();
        assertEquals(SettingIndexView.class, panel.getClass());
        keyboard.click(panel, R.id.back_space);
        assertEquals("", keyboard.text());
        ViewAnimator pages = (ViewAnimator) panel.findViewById(R.id.foto_setting_viewanimator);

        // The theme strip starts with the theme in use; a tap on another applies it.
        keyboard.click(panel, R.id.ll_setting_index_theme);
        assertEquals(1, pages.getDisplayedChild());
        RecyclerView themes = (RecyclerView) panel.findViewById(R.id.recyclerview_setting_themes);
        KeyboardHarness.tapCell(themes, 1);
        assertEquals("17", themeId());
        KeyboardHarness.tapCell(themes, 2);
        assertEquals("18", themeId());
        keyboard.click(panel, R.id.foto_keyboard_more_theme);
        Intent moreThemes = nextStarted();
        assertEquals(MainActivity.class.getName(), moreThemes.getComponent().getClassName());
        assertEquals(0, moreThemes.getIntExtra("fragment_position", -1));
        keyboard.click(panel, R.id.setting_index_theme_head);
        assertEquals(0, pages.getDisplayedChild());

        keyboard.click(panel, R.id.ll_setting_height);
        keyboard.click(panel, R.id.keyboard_height_max);
        assertEquals(application.getString(R.string.keyboard_height_max_index), GiftPrefs.getKeyboardHeight());
        assertTrue(themeUpdateSent());
        keyboard.click(panel, R.id.keyboard_height_min);
        assertEquals(application.getString(R.string.keyboard_height_min_index), GiftPrefs.getKeyboardHeight());
        keyboard.click(panel, R.id.setting_index_height_head);

        // The font grid has an ad cell first.
        keyboard.click(panel, R.id.ll_setting_font);
        RecyclerView fonts = (RecyclerView) panel.findViewById(R.id.recyclerview_setting_font);
        KeyboardHarness.tapCell(fonts, 1);
        assertEquals("/system/fonts/Serif.ttf", GiftPrefs.getSavedFontPath());
        keyboard.click(panel, R.id.setting_index_font_head);

        keyboard.click(panel, R.id.ll_setting_index_language);
        assertEquals(LanguageSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        keyboard.click(panel, R.id.ll_setting_index_rate);
        assertEquals("https://play.google.com/store/apps/details?id=com.emojis.input.gifs.photo.wallpapers.pictureskeyboard",
                nextStarted().getDataString());
        keyboard.click(panel, R.id.ll_setting_index_setting);
        assertTrue(nextStarted().getBooleanExtra(AppFlags.EXTRA_OPEN_DRAWER, false));
        keyboard.click(panel, R.id.ll_setting_emoji);
        assertEquals(1, nextStarted().getIntExtra("fragment_position", -1));

        keyboard.click(panel, R.id.back_keyboard);
        assertEquals(View.VISIBLE, keyboard.inputView.keyboardView.getVisibility());
    }
}
