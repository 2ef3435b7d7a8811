/*
 * Exercises the keyboard settings screen. The toggle test flips each check box and checks its
 * label, then destroys the screen so the values are written. It reads them back from preferences,
 * presses a key on a started keyboard to see sound and vibration follow, and reopens the screen to
 * see the boxes restored. It runs twice so each setting goes both ways. The other tests drive the
 * auto-correction picker round trip and both ways out of the rate screen.
 */
package com.brinedor.fotoime.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinedor.fotoime.CorrectionActivity;
import com.brinedor.fotoime.RateImeActivity;
import com.brinedor.fotoime.SettingsActivity;
import com.brinedor.fotoime.settings.SettingsTestSupport.SoundEffectsAudioManager;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The keyboard settings screen: its toggles, the auto-correction picker and the rate screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundEffectsAudioManager.class)
public class SettingsScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the toggles' keys and the auto-correction threshold.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * A separate preference file, opened in private mode, that holds the lock-screen flag and the
     * rated flag.
     */
    private final SharedPreferences appPrefs = app.getSharedPreferences("com.brinedor.fotoime.pref", 0);

    /** check box, its text view, its key, its "on" text and its "off" text */
    private static final Object[][] TOGGLES = {
            {R.id.keysound_cb, R.id.keysound_tv, "sound_on", R.string.setting_activity_sst_open_text, R.string.setting_activity_sst_close_text},
            {R.id.keyvibrate_cb, R.id.keyvibrate_tv, "vibrate_on", R.string.setting_activity_vst_open_text, R.string.setting_activity_vst_close_text},
            {R.id.keyprediction_cb, R.id.keyprediction_tv, "next_word_prediction", R.string.setting_activity_pst_open_text, R.string.setting_activity_pst_close_text},
            {R.id.set_auto_cap_checkbox, R.id.set_auto_cap, "auto_cap", R.string.setting_activity_vst_open_text, R.string.setting_activity_vst_close_text},
            {R.id.pref_popup_on_checkbox, R.id.pref_popup_on, "popup_on", R.string.setting_activity_pst_open_text, R.string.setting_activity_pst_close_text},
    };

    @Test
    public void eachToggleFlipsShowsItsTextAndIsKept() {
        // The second round starts from what the first saved, so every toggle is flipped back and
        // both states are checked.
        for (int round = 0; round < 2; round++) {
            ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
            SettingsActivity activity = controller.get();
            // The gesture section is hidden on this screen.
            assertEquals(View.GONE, activity.findViewById(R.id.gesture_container_rl).getVisibility());
            boolean[] expected = new boolean[TOGGLES.length];
            for (int i = 0; i < TOGGLES.length; i++) {
                CheckBox checkBox = activity.findViewById((Integer) TOGGLES[i][0]);
                // The expected state is the opposite of what was shown, so the test works from any
                // starting value.
                expected[i] = !checkBox.isChecked();
                checkBox.performClick();
                // Column 3 holds the "on" text and column 4 the "off" text. For example, a sound
                // box that was off turns on and must show the sst open text.
                String text = app.getString((Integer) TOGGLES[i][expected[i] ? 3 : 4]);
                assertEquals(text, ((TextView) activity.findViewById((Integer) TOGGLES[i][1])).getText().toString());
            }
            CheckBox lock = activity.findViewById(R.id.set_screen_lock_checkbox);
            boolean lockOn = !lock.isChecked();
            lock.performClick();
            // the lock-screen flag is kept at once, the others when the screen pauses
            assertEquals(lockOn, appPrefs.getBoolean("is_show_locksceen", !lockOn));
            String lockText = app.getString(lockOn ? R.string.setting_activity_pst_open_text : R.string.setting_activity_pst_close_text);
            // The lock-screen label carries the ads note in parentheses after its on or off text.
            assertEquals(lockText + " (" + app.getString(R.string.foto_contains_ads) + ")",
                    ((TextView) activity.findViewById(R.id.set_screen_lock)).getText().toString());
            // Destroying the screen takes it through pause, which is when the other toggles are
            // written.
            controller.pause().stop().destroy();

            for (int i = 0; i < TOGGLES.length; i++) {
                // The same opposite default makes a toggle that was never written fail, with its
                // key as the message.
                assertEquals((String) TOGGLES[i][2], expected[i], prefs.getBoolean((String) TOGGLES[i][2], !expected[i]));
            }
            // the keyboard honours sound and vibration
            SoundEffectsAudioManager.played.clear();
            Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.cancel();
            SettingsTestSupport.startKeyboard().onPress('a');
            // A sound plays on the key press only if sound_on was turned on this round, and
            // vibration follows vibrate_on in the same way.
            assertEquals(expected[0], !SoundEffectsAudioManager.played.isEmpty());
            assertEquals(expected[1], shadowOf(vibrator).isVibrating());

            // A new screen must read back every stored value, the lock flag included.
            SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            for (int i = 0; i < TOGGLES.length; i++) {
                assertEquals(expected[i], ((CheckBox) reopened.findViewById((Integer) TOGGLES[i][0])).isChecked());
            }
            assertEquals(lockOn, ((CheckBox) reopened.findViewById(R.id.set_screen_lock_checkbox)).isChecked());
        }
    }

    @Test
    public void autoCorrectionPicksOneOfFourModes() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        String[] modes = app.getResources().getStringArray(R.array.auto_correction_threshold_modes);
        // With nothing stored, the status shows the first mode.
        assertEquals(modes[0], statusText(settings));

        // Each pair is a radio button and the index it stores, kept as a string. For example,
        // radio_button_three stores "2" and the status then shows modes[2].
        int[][] picks = {{R.id.radio_button_three, 2}, {R.id.radio_button_one, 0}, {R.id.radio_button_four, 3}};
        for (int[] pick : picks) {
            settings.findViewById(R.id.auto_correction).performClick();
            // Tapping the row starts the picker, and the picker is built from that same intent.
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertEquals(CorrectionActivity.class.getName(), started.getComponent().getClassName());
            CorrectionActivity correction = Robolectric.buildActivity(CorrectionActivity.class, started).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(pick[0]).performClick();
            assertTrue(correction.isFinishing());
            assertEquals(String.valueOf(pick[1]), prefs.getString("auto_correction_threshold", null));

            // Pausing and resuming makes the screen read the stored mode back into the status
            // text.
            controller.pause().resume();
            assertEquals(modes[pick[1]], statusText(settings));
        }

        // cancel closes the picker and keeps the mode
        CorrectionActivity again = Robolectric.buildActivity(CorrectionActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(again.isFinishing());
        // "3" is what the loop's last pick stored, so cancel left it unchanged.
        assertEquals("3", prefs.getString("auto_correction_threshold", null));

        // a tap on the title bar closes the settings
        settings.findViewById(R.id.setting_title_rl).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateOpensTheRateScreenWhichOpensTheStoreAndRecordsIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_rate).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(RateImeActivity.class.getName(), started.getComponent().getClassName());

        // Both rate screens are built from the same intent, and this first one is closed without
        // rating.
        RateImeActivity closed = Robolectric.buildActivity(RateImeActivity.class, started).setup().get();
        closed.findViewById(R.id.rate_close_iv).performClick();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
        // Closing must neither start another screen nor set the rated flag.
        assertFalse(appPrefs.getBoolean("pre_has_rate", false));

        RateImeActivity rate = Robolectric.buildActivity(RateImeActivity.class, started).setup().get();
        rate.findViewById(R.id.btn_rate_app).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate button opens the store page by URI, sets the rated flag and finishes.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.emojis.input.gifs.photo.wallpapers.pictureskeyboard"), store.getData());
        assertTrue(appPrefs.getBoolean("pre_has_rate", false));
        assertTrue(rate.isFinishing());
    }

    private static String statusText(SettingsActivity settings) {
        // Reads the text shown under the auto-correction row.
        return ((TextView) settings.findViewById(R.id.auto_correction_status)).getText().toString();
    }
}
