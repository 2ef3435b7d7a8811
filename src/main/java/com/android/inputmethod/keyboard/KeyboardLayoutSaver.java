package com.android.inputmethod.keyboard;

import android.content.SharedPreferences;

/**
 * Stores the id of the keyboard theme the keyboard is built with.
 */
public class KeyboardLayoutSaver {
    public static final String KEY_KEYBOARD_LAYOUT = "prefkeyboard_layout_20110916";

    public static void saveKeyboardLayout(String themeId, SharedPreferences prefs) {
        prefs.edit().putString(KEY_KEYBOARD_LAYOUT, themeId).apply();
    }
}
