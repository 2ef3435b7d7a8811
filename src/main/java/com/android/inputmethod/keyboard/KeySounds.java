/*
 * Maps a key-sound id to a platform sound-effect type by array index: id 0 is the standard key
 * press and id 4 the key click, five ids in all.
 */
package com.android.inputmethod.keyboard;

import android.media.AudioManager;

/**
 * The keyboard's built-in key sounds: the platform sound effects a key press can play. A key
 * sound's id is its index in this table.
 */
public class KeySounds {
    public static final int[] EFFECT_TYPES = {
            AudioManager.FX_KEYPRESS_STANDARD,
            AudioManager.FX_KEYPRESS_SPACEBAR,
            AudioManager.FX_KEYPRESS_DELETE,
            AudioManager.FX_KEYPRESS_RETURN,
            AudioManager.FX_KEY_CLICK
    };
}
