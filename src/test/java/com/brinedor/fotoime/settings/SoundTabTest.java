/*
 * Checks that a key sound picked on the main screen's Sound tab is marked as selected and is then
 * played by the running keyboard. The recording audio shadow shows which platform effect fired.
 */
package com.brinedor.fotoime.settings;

import static com.brinedor.fotoime.settings.SettingsTestSupport.itemNamed;
import static org.junit.Assert.assertEquals;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.startMainScreen;

import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.settings.SettingsTestSupport.SoundEffectsAudioManager;
import com.brinedor.fotoime.ui.MainActivity;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The main screen's Sound tab: a picked key sound is the one the keyboard plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundEffectsAudioManager.class)
public class SoundTabTest {

    @Test
    public void aPickedKeySoundIsPlayedByTheKeyboard() {
        // Sound must be on, or key presses play nothing.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sound_on", true).apply();
        MainActivity main = startMainScreen(new Intent().putExtra("fragment_position", 4)).get();
        RecyclerView list = main.findViewById(R.id.recyclerview_sound);
        // The keyboard is started before the pick and the record is cleared after that, so only
        // the pick and the key press are counted.
        LatinIME keyboard = SettingsTestSupport.startKeyboard();
        SoundEffectsAudioManager.played.clear();

        itemNamed(list, R.id.sound_name, "Delete").performClick();
        // Lets the work queued by the click run before the row is checked.
        idle();
        assertEquals(View.VISIBLE, itemNamed(list, R.id.sound_name, "Delete").findViewById(R.id.sound_selected).getVisibility());

        // a pick plays the sound once, and then every key press plays it
        keyboard.onPress('a');
        // Two delete effects: one from the pick itself and one from pressing 'a'.
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_DELETE, AudioManager.FX_KEYPRESS_DELETE), SoundEffectsAudioManager.played);
    }
}
