/*
 * Writes the theme id under the shared theme-id key with apply, which saves asynchronously without
 * blocking the caller.
 */
package com.android.inputmethod.keyboard;

import android.content.SharedPreferences;

import com.brinedor.fotoime.utils.GiftPrefs;

/**
 * Stores the id of the theme the keyboard is built with.
 */
public class KeyboardLayoutSaver {

    public static void saveKeyboardLayout(String themeId, SharedPreferences prefs) {
        prefs.edit().putString(GiftPrefs.KEY_THEME_ID, themeId).apply();
    }
}
