/*
 * Builds its sound list once, in the singleton's constructor, with one item per entry of
 * KeySounds.EFFECT_TYPES, so an item's id is its index there. The chosen id lives under
 * KEY_SOUND_ID. It is always read back through getSelectedSoundId, which bounds it before
 * playKeySound uses it to index the table.
 */
package com.brinedor.fotoime.sound;

import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.android.inputmethod.keyboard.KeySounds;
import com.brinedor.fotoime.sound.model.SoundItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard's key sounds: one SoundItem per entry of the built-in table KeySounds.EFFECT_TYPES,
 * the chosen one kept in the default preferences, and playing it through the platform's sound
 * effects.
 */
public class KeyboardSoundManager {
    public static final String KEY_SOUND_ID = "keyboard_sound_id";

    private static KeyboardSoundManager instance;

    private final ArrayList<SoundItem> keyboardSounds = new ArrayList<>();

    private KeyboardSoundManager() {
        for (int i = 0; i < KeySounds.EFFECT_TYPES.length; i++) {
            // Names are positional, so id 0 is "Sound 1".
            keyboardSounds.add(new SoundItem(i, "Sound " + (i + 1)));
        }
    }

    public static synchronized KeyboardSoundManager getInstance() {
        if (instance == null) {
            instance = new KeyboardSoundManager();
        }
        return instance;
    }

    /**
     * Returns the shared list itself, so a change one caller makes is seen by every later caller.
     */
    public List<SoundItem> getKeyboardSounds() {
        return keyboardSounds;
    }

    /** The chosen sound's id; an unknown stored id gives the first sound. */
    public int getSelectedSoundId(Context context) {
        int soundId = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_SOUND_ID, 0);
        // A stored 7 with five effects, or a stored -1, both give 0, so playKeySound never indexes
        // outside the table.
        return soundId >= 0 && soundId < KeySounds.EFFECT_TYPES.length ? soundId : 0;
    }

    public void setSelectedSoundId(Context context, int soundId) {
        // There is no range check here; apply() writes to disk in the background, while the
        // in-memory preferences show the new id at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_SOUND_ID, soundId).apply();
    }

    /** Plays the chosen key sound at the default key-click volume. */
    public void playKeySound(Context context) {
        // When getSystemService returns null, nothing plays and no error is raised.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(KeySounds.EFFECT_TYPES[getSelectedSoundId(context)], -1.0f);
        }
    }
}
