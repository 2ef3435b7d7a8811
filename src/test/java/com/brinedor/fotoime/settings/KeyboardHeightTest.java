/*
 * Checks the keyboard height picker and the preview screens it leads to. Each pick must store the
 * height, broadcast a theme update, start the preview and finish the picker. The preview must
 * close when the keyboard window hides or on a tap. A new preview must build its own banner once
 * the previous one is destroyed.
 */
package com.brinedor.fotoime.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.UPDATE_THEME;
import static testsupport.TestSupport.broadcastSent;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.nextStartedClass;

import android.app.Activity;
import android.app.Application;

import com.brinedor.fotoime.KeyboardHeightActivity;
import com.brinedor.fotoime.PreviewFontKeyboardActivity;
import com.brinedor.fotoime.PreviewKeyboardActivity;
import com.brinedor.fotoime.ui.AdSlots;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The keyboard height picker and the keyboard preview it opens. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardHeightTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickingAHeightKeepsItRebuildsTheKeyboardAndShowsThePreview() {
        // Nothing has been picked yet, so the stored value must be the default index string.
        assertEquals(app.getString(R.string.keyboard_height_default_index), GiftPrefs.getKeyboardHeight());
        int[][] picks = {{R.id.radio_button_two, R.string.keyboard_height_max_index},
                {R.id.radio_button_four, R.string.keyboard_height_min_index}};
        for (int[] pick : picks) {
            // Clearing earlier broadcasts means broadcastSent sees only the one this pick causes.
            shadowOf(app).clearBroadcastIntents();
            // A fresh picker is built each round, because the previous one finished after its
            // pick.
            KeyboardHeightActivity activity = Robolectric.buildActivity(KeyboardHeightActivity.class).setup().get();
            ShadowDialog.getLatestDialog().findViewById(pick[0]).performClick();

            assertEquals(app.getString(pick[1]), GiftPrefs.getKeyboardHeight());
            assertTrue(broadcastSent(UPDATE_THEME));
            assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void thePreviewClosesWhenTheKeyboardHidesOrOnATap() {
        PreviewKeyboardActivity hidden = Robolectric.buildActivity(PreviewKeyboardActivity.class).setup().get();
        assertFalse(hidden.isFinishing());
        // the keyboard's window hides
        SettingsTestSupport.startKeyboard().onWindowHidden();
        // Lets the work queued by the hidden window run before the check that the preview
        // finished.
        idle();
        assertTrue(hidden.isFinishing());

        PreviewKeyboardActivity tapped = Robolectric.buildActivity(PreviewKeyboardActivity.class).setup().get();
        tapped.findViewById(R.id.foto_preview_keyboard_rootview).performClick();
        assertTrue(tapped.isFinishing());
    }

    @Test
    public void theNextPreviewBuildsItsOwnBannerOnceTheOneThatBuiltItIsClosed() {
        for (Class<? extends Activity> preview : new Class[]{PreviewKeyboardActivity.class, PreviewFontKeyboardActivity.class}) {
            // Clearing the static slot makes the first preview build the banner. After that
            // preview is destroyed, the next one must build a new banner whose context is itself,
            // checked by identity.
            AdSlots.ad8 = null;
            Robolectric.buildActivity(preview).setup().pause().stop().destroy();
            Activity next = Robolectric.buildActivity(preview).setup().get();
            assertSame(next, AdSlots.ad8.getContext());
        }
    }
}
