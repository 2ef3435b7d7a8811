/*
 * Two checks that compare input method package names with this app's package name: one over the
 * list of enabled input methods, the other against the secure setting that names the default input
 * method.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Whether this package's keyboard is enabled in the system settings and whether it is the
 * input method in use. Both are read from the system on every call, never cached.
 */
public class ImeStatusUtils {

    /** True when one of the enabled input methods belongs to this package. */
    public static boolean isInputMethodEnabled(Context context, InputMethodManager inputMethodManager) {
        for (InputMethodInfo info : inputMethodManager.getEnabledInputMethodList()) {
            // Matching by package rather than by id means any input method this package declares
            // counts.
            if (info.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** True when the system's default input method is this package's keyboard. */
    public static boolean isInputMethodSelected(Context context, InputMethodManager inputMethodManager) {
        // The secure setting holds the id of the current default input method. If it is null, the
        // equals below gives false.
        String currentId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        for (InputMethodInfo info : inputMethodManager.getInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                // Only the first input method of this package in the full list is compared. The
                // loop returns on it whether or not it matches.
                return info.getId().equals(currentId);
            }
        }
        return false;
    }
}
