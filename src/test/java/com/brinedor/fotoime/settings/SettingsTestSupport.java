/*
 * Helpers for the settings tests: an audio shadow that records the sound effects played, a
 * keyboard started with its input view up, and a lookup of list rows by their text.
 */
package com.brinedor.fotoime.settings;

import static org.junit.Assert.assertNotNull;

import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestSupport;

/** What the settings tests share: the keyboard, the sounds it plays and list rows by their text. */
class SettingsTestSupport {

    /** Records the sound effects played, which the platform shadow does not. */
    @Implements(AudioManager.class)
    public static class SoundEffectsAudioManager extends ShadowAudioManager {
        /**
         * Static and shared by all tests, so each test clears it before the action it measures.
         */
        static final List<Integer> played = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            played.add(effectType);
        }
    }

    /** The keyboard service with its input view up for a text field, as the system starts it. */
    static LatinIME startKeyboard() {
        LatinIME ime = TestSupport.startKeyboard();
        // The false flag marks a fresh start of the input view rather than a restart for the same
        // field.
        ime.onStartInputView(new EditorInfo(), false);
        return ime;
    }

    static View itemNamed(RecyclerView list, int textId, String name) {
        // Only rows laid out as children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // contentEquals compares characters, so styled text still matches the name.
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        // assertNotNull on null always fails with this message, so the return below is never
        // reached.
        assertNotNull("no row " + name, null);
        return null;
    }
}
