package com.brinedor.fotoime.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinedor.fotoime.sound.KeyboardSoundManager;
import com.brinedor.fotoime.ui.MainActivity;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

/** The main screen's Sound tab: a picked key sound becomes the one the keyboard plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTabTest.SoundEffectsAudioManager.class)
public class SoundTabTest {

    /** Records the sound effects played, which the platform shadow does not. */
    @Implements(AudioManager.class)
    public static class SoundEffectsAudioManager extends ShadowAudioManager {
        static final List<Integer> played = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            played.add(effectType);
        }
    }

    @Test
    public void aPickedKeySoundIsKeptAndPlayed() {
        SoundEffectsAudioManager.played.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment_position", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerview_sound);

        String[] names = {"Delete", "Click"};
        int[] effects = {AudioManager.FX_KEYPRESS_DELETE, AudioManager.FX_KEY_CLICK};
        for (int i = 0; i < names.length; i++) {
            View item = itemNamed(list, R.id.sound_name, names[i]);
            item.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, itemNamed(list, R.id.sound_name, names[i]).findViewById(R.id.sound_selected).getVisibility());

            // the keyboard's sound manager now plays the picked sound
            KeyboardSoundManager.getInstance().playKeySound(main);
            assertEquals(effects[i], (int) SoundEffectsAudioManager.played.get(SoundEffectsAudioManager.played.size() - 1));
            assertEquals(2 * (i + 1), SoundEffectsAudioManager.played.size());
        }
    }

    static View itemNamed(RecyclerView list, int textId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        assertNotNull("no item " + name, null);
        return null;
    }
}
