/*
 * Robolectric tests for the emoji tab of the main screen, whose list holds a system-default row,
 * then the packs, then an ad row. openEmojiTab starts the main screen on tab 1, finds the
 * RecyclerView of the EmojiPackFragment, and polls until the packs loaded off the main thread have
 * arrived. cell and tick read one row's views by adapter position. setUp resets EmojiManager to
 * the system default before each test, because the current pack is singleton state that an earlier
 * test's click would leave behind.
 */
package com.brinedor.fotoime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.nextStarted;
import static testsupport.TestSupport.nextStartedClass;
import static testsupport.TestSupport.setKeyboard;
import static testsupport.TestSupport.startMainScreen;

import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowDialog;

import testsupport.InputMethodManagerShadow;

/** The emoji tab: the packs of assets/emoji_packs.json after the system's own emoji. */
@RunWith(RobolectricTestRunner.class)
public class EmojiTabTest {
    /**
     * Set by openEmojiTab, which every test must call before using these fields.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        EmojiManager.getInstance().useSystemDefault();
    }

    private void openEmojiTab() throws Exception {
        // fragment_position 1 asks the main screen to open on the emoji tab.
        main = startMainScreen(new Intent().putExtra("fragment_position", 1)).get();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EmojiPackFragment) {
                // If no fragment matches, list stays null and the wait below throws.
                list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        // The packs are read on a worker thread and handed over on the main thread.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 5; i++) {
            // The sleep gives the worker thread real time, and idle(20) runs what it posted to the
            // main looper. The loop stops at five rows or after 100 rounds, about 2 s of sleep.
            Thread.sleep(20);
            idle(20);
        }
        // More looper time so the RecyclerView lays out its rows before cell() asks for view
        // holders.
        idle(500);
    }

    private View cell(int position) {
        // A row that is not laid out has no view holder, and this line then throws; the list must
        // be idle and the row on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int tick(int position) {
        // iv_selected marks the current pack: VISIBLE on that row, INVISIBLE on the others.
        return cell(position).findViewById(R.id.iv_selected).getVisibility();
    }

    @Test
    public void packsAreListedAndAPickedOneBecomesCurrentAndShowsInThePreview() throws Exception {
        // Enabled and selected, so a click picks the pack instead of showing the notice tested
        // below.
        setKeyboard(true, true);
        openEmojiTab();
        // System default, three packs, and the ad row that follows the third pack.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.settings_system_default), ((TextView) cell(0).findViewById(R.id.tv_emoji_name)).getText().toString());
        assertEquals("berry", ((TextView) cell(2).findViewById(R.id.tv_emoji_name)).getText().toString());
        assertEquals(View.VISIBLE, tick(0));
        assertEquals(View.INVISIBLE, tick(2));

        cell(2).performClick();
        // The pack in row 2 has id 2.
        assertEquals(2, EmojiManager.getInstance().getCurrentPackage().getId());
        Intent preview = nextStarted(main);
        assertEquals(PreviewKeyboardInTabEmojiActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets toggle_action 100, the same value MainScreenTest expects for the
        // ActiveEmoji extra; 0 would mean the extra is missing.
        assertEquals(100, preview.getIntExtra("toggle_action", 0));
        // The tick moves only after the adapter rebinds, hence the wait.
        idle(500);
        assertEquals(View.INVISIBLE, tick(0));
        assertEquals(View.VISIBLE, tick(2));

        // A pack that comes with an app not installed shows that app's page and stays unpicked.
        cell(3).performClick();
        Intent detail = nextStarted(main);
        assertEquals(ThemeDetailActivityEmoji.class.getName(), detail.getComponent().getClassName());
        // Still 2: the uninstalled pack was not made current.
        assertEquals(2, EmojiManager.getInstance().getCurrentPackage().getId());
        // Gives the detail page's banner ad view a result for its next load.
        com.facebook.ads.AdView.fillNextLoad("A banner ad");
        ThemeDetailActivityEmoji page = Robolectric.buildActivity(ThemeDetailActivityEmoji.class, detail).setup().get();
        idle(500);
        assertEquals(View.VISIBLE, page.findViewById(R.id.show_keyboard_theme_linearlayout).getVisibility());
        page.findViewById(R.id.show_keyboard_theme_downloadview).performClick();
        // The download button opens the store link for the companion app's package.
        assertEquals(Uri.parse("market://details?id=com.brinedor.fotoime.emoji.mint"), nextStarted(page).getData());

        cell(0).performClick();
        // Row 0 sets the current pack to null, that is the system default, and still opens the
        // preview.
        assertNull(EmojiManager.getInstance().getCurrentPackage());
        assertEquals(PreviewKeyboardInTabEmojiActivity.class.getName(), nextStartedClass(main));
    }

    @Test
    public void withTheKeyboardNotSelectedANoticeLeadsToThePicker() throws Exception {
        // Enabled but not selected.
        setKeyboard(true, false);
        openEmojiTab();
        cell(1).performClick();
        ConfirmDialog notice = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Got it only shows the picker; no pack is picked and no preview is started.
        notice.findViewById(R.id.tv_got_it).performClick();
        assertEquals(1, InputMethodManagerShadow.get().pickerShown);
        assertNull(EmojiManager.getInstance().getCurrentPackage());
        assertNull(nextStarted(main));
    }
}
