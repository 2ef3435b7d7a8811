package com.brinedor.fotoime.settings;

import static com.brinedor.fotoime.settings.SettingsTestSupport.itemNamed;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.settings.SettingsTestSupport.SoundEffectsAudioManager;
import com.brinedor.fotoime.ui.MainActivity;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        SoundEffectsAudioManager.played.clear();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sound_on", true).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment_position", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerview_sound);
        LatinIME keyboard = SettingsTestSupport.startKeyboard();

        String[] names = {"Delete", "Click"};
        int[] effects = {AudioManager.FX_KEYPRESS_DELETE, AudioManager.FX_KEY_CLICK};
        for (int i = 0; i < names.length; i++) {
            SoundEffectsAudioManager.played.clear();
            itemNamed(list, R.id.sound_name, names[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, itemNamed(list, R.id.sound_name, names[i]).findViewById(R.id.sound_selected).getVisibility());

            // a pick plays the sound once, and then every key press plays it
            keyboard.onPress('a');
            assertEquals(Arrays.asList(effects[i], effects[i]), SoundEffectsAudioManager.played);
        }
    }
}
