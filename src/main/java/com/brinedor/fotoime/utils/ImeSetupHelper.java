/*
 * Sends the user to the system screens that enable and then choose this keyboard; enabling comes
 * first, since the picker offers only enabled input methods.
 */
package com.brinedor.fotoime.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

/**
 * The two steps that make this keyboard the one in use, for screens after the setup wizard.
 */
public class ImeSetupHelper {

    /**
     * Opens the system list of input methods to turn the keyboard on. The flag tells the main
     * screen that setup is under way, so it shows the picker once the keyboard is on.
     */
    public static void promptEnableKeyboard(Activity activity, SharedPreferences prefs) {
        // Written before the settings screen opens, so the flag is set even when no screen can be
        // shown.
        prefs.edit().putBoolean("first_setup_is_over", true).apply();
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // On a device without that settings screen the failure is only logged, and the user
            // stays where they were.
            e.printStackTrace();
        }
    }

    /** Shows the system's input method picker, where the user picks this keyboard. */
    public static void promptSelectKeyboard(Activity activity, SharedPreferences prefs, InputMethodManager inputMethodManager) {
        inputMethodManager.showInputMethodPicker();
    }
}
