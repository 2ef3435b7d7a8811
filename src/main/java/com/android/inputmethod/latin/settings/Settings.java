/*
 * Static readers for keyboard options kept in SharedPreferences under the PREF_ keys. The sound
 * and vibration defaults come from boolean resources, while the other flags default to false.
 */
package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

/**
 * Reads the keyboard options that SettingsActivity writes to the default preferences.
 */
public class Settings {
    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_VIBRATE_ON = "vibrate_on";
    public static final String PREF_AUTO_CAP = "auto_cap";
    public static final String PREF_POPUP_ON = "popup_on";
    public static final String PREF_AUTO_CORRECTION_THRESHOLD = "auto_correction_threshold";

    /**
     * The resource default is used only when the key has never been written.
     */
    public static boolean readKeypressSoundEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_SOUND_ON, res.getBoolean(R.bool.config_default_sound_enabled));
    }

    public static boolean readVibrationEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_VIBRATE_ON, res.getBoolean(R.bool.config_default_vibration_enabled));
    }

    public static boolean readAutoCapEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_AUTO_CAP, false);
    }

    public static boolean readKeyPreviewPopupEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_POPUP_ON, false);
    }

    /** The auto-correction level CorrectionActivity stores: 0 off, 1 modest, 2 aggressive, 3 very aggressive. */
    public static int readAutoCorrectionLevel(SharedPreferences prefs) {
        // The level is stored as a string, so it is read with getString and parsed here.
        String level = prefs.getString(PREF_AUTO_CORRECTION_THRESHOLD, "0");
        // matches tests the whole string, so only a single digit from 0 to 3 is parsed. Anything
        // else, such as "4", "-1" or " 1", gives 0, so parseInt is never handed a value it could
        // reject.
        return level.matches("[0-3]") ? Integer.parseInt(level) : 0;
    }
}
