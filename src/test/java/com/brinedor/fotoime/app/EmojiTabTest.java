package com.brinedor.fotoime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinedor.fotoime.PreviewKeyboardInTabEmojiActivity;
import com.brinedor.fotoime.emoji.EmojiManager;
import com.brinedor.fotoime.emoji.EmojiPackFragment;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.ThemeDetailActivityEmoji;
import com.brinedor.fotoime.ui.dialog.ConfirmDialog;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The emoji tab: the packs of assets/emoji_packs.json after the system's own emoji. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ImeShadow.class)
public class EmojiTabTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppTestSupport.ImeShadow.pickerShown = 0;
        EmojiManager.getInstance().useSystemDefault();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void openEmojiTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment_position", 1);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EmojiPackFragment) {
                list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        // The packs are read on a worker thread and handed over on the main thread.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 5; i++) {
            Thread.sleep(20);
            idle(20);
        }
        idle(500);
    }

    private View cell(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int tick(int position) {
        return cell(position).findViewById(R.id.iv_selected).getVisibility();
    }

    @Test
    public void packsAreListedAndAPickedOneBecomesCurrentAndShowsInThePreview() throws Exception {
        AppTestSupport.setKeyboard(true, true);
        openEmojiTab();
        // System default, three packs, and the ad row that follows the third pack.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.settings_system_default), ((TextView) cell(0).findViewById(R.id.tv_emoji_name)).getText().toString());
        assertEquals("berry", ((TextView) cell(2).findViewById(R.id.tv_emoji_name)).getText().toString());
        assertEquals(View.VISIBLE, tick(0));
        assertEquals(View.INVISIBLE, tick(2));

        cell(2).performClick();
        assertEquals(2, EmojiManager.getInstance().getCurrentPackage().getId());
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewKeyboardInTabEmojiActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(100, preview.getIntExtra("toggle_action", 0));
        idle(500);
        assertEquals(View.INVISIBLE, tick(0));
        assertEquals(View.VISIBLE, tick(2));

        // A pack that comes with an app not installed shows that app's page and stays unpicked.
        cell(3).performClick();
        assertEquals(ThemeDetailActivityEmoji.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, EmojiManager.getInstance().getCurrentPackage().getId());

        cell(0).performClick();
        assertNull(EmojiManager.getInstance().getCurrentPackage());
        assertEquals(PreviewKeyboardInTabEmojiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheKeyboardNotSelectedANoticeLeadsToThePicker() throws Exception {
        AppTestSupport.setKeyboard(true, false);
        openEmojiTab();
        cell(1).performClick();
        ConfirmDialog notice = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.tv_got_it).performClick();
        assertEquals(1, AppTestSupport.ImeShadow.pickerShown);
        assertNull(EmojiManager.getInstance().getCurrentPackage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
