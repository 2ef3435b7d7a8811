/*
 * Static, stateless helpers for the theme screens: whether this keyboard is switched on and
 * chosen, whether the device is online, which theme id is stored, how tall a theme tile's image
 * is, and a reload that pushes new settings to the running keyboard.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.android.inputmethod.latin.utils.ImeStatusUtils;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.elnetro.adloadhelper.util.NetworkUtils;

/**
 * Checks and sizes the theme screens share.
 */
public class ActivityUtils {

    /** The keyboard is enabled and selected as the input method. */
    public static boolean isKeyboardActive(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The && stops early, so the selection check runs only once the keyboard is enabled.
        return ImeStatusUtils.isInputMethodEnabled(context, inputMethodManager)
                && ImeStatusUtils.isInputMethodSelected(context, inputMethodManager);
    }

    /** A network is connected. */
    public static boolean isNetworkActive(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** The keyboard's theme id; "16" when none is stored, 0 when the stored one is not a number. */
    public static int getCurrentThemeId(SharedPreferences prefs) {
        try {
            return Integer.valueOf(prefs.getString(GiftPrefs.KEY_THEME_ID, GiftPrefs.DEFAULT_THEME_ID));
        } catch (Exception ex) {
            return 0;
        }
    }

    /** Height of a theme tile's image: half the screen less 44 dp, at the previews' aspect. */
    public static int getThemeItemHeight(Context context) {
        // Subtraction and halving are done on ints, so an odd remainder is dropped before scaling.
        // Example: 1080 px wide at density 3 gives 1080 − 132 = 948, half is 474, and times the
        // factor over 100 that is about 336.7, cast down to 336.
        return (int) ((AnalyticsUtils.getScreenWidth(context) - AnalyticsUtils.dpToPx(context, 44.0F)) / 2 * 71.02803738317758 / 100.0);
    }

    /** Rebuilds the keyboard and its panels with the current settings. */
    public static void reloadKeyboard(Context context) {
        context.sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));
        ViewSwitcher.getInstance().clear();
        KeyboardRefresher.refresh();
    }
}
