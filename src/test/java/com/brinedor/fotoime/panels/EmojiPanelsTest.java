/*
 * Checks the emoji, face and puzzle panels and the chosen emoji pack through KeyboardHarness. Taps
 * on pager pages commit text, picks land in history lists newest first, backspace removes a whole
 * emoji or face, and the last shown tab is saved to shared preferences. Several tests reset the
 * EmojiManager singleton by reflection (newEmojiManager), so history and the current pack are read
 * back the way a new instance would see them. The helpers shown and cellText host one adapter
 * alone in a plain activity and read cell text by position.
 */
package com.brinedor.fotoime.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinedor.fotoime.emoji.EmojiHistoryAdapter;
import com.brinedor.fotoime.emoji.EmojiManager;
import com.brinedor.fotoime.emoji.EmojiPackageBean;
import com.brinedor.fotoime.emoji.FaceEmojiAdapter;
import com.brinedor.fotoime.ui.emoji.AdEmojiPuzzleView;
import com.brinedor.fotoime.ui.emoji.AdEmojiView;
import com.brinedor.fotoime.ui.emoji.AdFaceEmojiView;
import com.brinedor.fotoime.utils.EmojiUsageTracker;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class EmojiPanelsTest {

    @After
    public void stopKeyboard() {
        TestSupport.stopKeyboard();
    }

    @Test
    public void emojiPanelCommitsPicksKeepsHistoryAndDeletes() throws Exception {
        // Starts from a new manager, so the history checked below holds only this test's picks and
        // nothing an earlier test left in the singleton.
        newEmojiManager();
        KeyboardHarness keyboard = new KeyboardHarness();
        View panel = keyboard.openPanel(R.id.imageButton_emoj, AdEmojiView.class, R.id.back_space);
        // Page 1 holds an ad cell first, so the emojis start at position 1.
        RecyclerView faces = KeyboardHarness.page(panel, R.id.pager, 1);
        // Cells 1 and 2 are the first two emojis after the ad cell; each tap appends its text.
        KeyboardHarness.tapCell(faces, 1);
        KeyboardHarness.tapCell(faces, 2);
        assertEquals("\uD83D\uDE00\uD83D\uDE02", keyboard.text());
        // History stores code points, newest first: the second pick comes before the first.
        assertEquals(Arrays.asList("1f602", "1f600"), EmojiManager.getInstance().getEmojiHistory());

        // Page 0 is the emoji history; this list has no header row, so its 2 cells are the 2
        // picks.
        RecyclerView history = KeyboardHarness.page(panel, R.id.pager, 0);
        assertEquals(2, history.getAdapter().getItemCount());
        // Cell 1 is the older pick, so the first emoji is appended again.
        KeyboardHarness.tapCell(history, 1);
        assertEquals("\uD83D\uDE00\uD83D\uDE02\uD83D\uDE00", keyboard.text());

        keyboard.click(panel, R.id.back_space);
        // One backspace removes the whole last emoji, which is a surrogate pair of two UTF-16
        // chars, not just one char.
        assertEquals("\uD83D\uDE00\uD83D\uDE02", keyboard.text());
        keyboard.backToKeys(panel, R.id.back_keyboard);
    }

    @Test
    public void facePanelCommitsFacesKeepsThemAndDeletesAWholeFace() throws Exception {
        KeyboardHarness keyboard = new KeyboardHarness();
        // The emoji button shows the row with the faces button.
        keyboard.tapToolbar(R.id.imageButton_emoj);
        // The faces button only exists in the row the emoji button just showed.
        View panel = keyboard.openPanel(R.id.imageButton_face, AdFaceEmojiView.class, R.id.back_space);
        // Page 1 holds an ad cell first.
        RecyclerView faces = KeyboardHarness.page(panel, R.id.face_pager, 1);
        KeyboardHarness.tapCell(faces, 1);
        KeyboardHarness.tapCell(faces, 2);
        // Cells 1 and 2 commit two 5-character faces in tap order.
        assertEquals("(^_^)(o_o)", keyboard.text());
        // The tracker keeps faces newest first, so the second tap leads.
        assertEquals(Arrays.asList("(o_o)", "(^_^)"), EmojiUsageTracker.getInstance().getFaces().subList(0, 2));
        RecyclerView history = KeyboardHarness.page(panel, R.id.face_pager, 0);
        // Tapping a history cell appends that face again.
        KeyboardHarness.tapCell(history, 1);
        assertEquals("(^_^)(o_o)(^_^)", keyboard.text());

        // The first backspace after a pick takes the whole face, the next one a character.
        keyboard.click(panel, R.id.back_space);
        // The whole 5-character face "(^_^)" goes in one press.
        assertEquals("(^_^)(o_o)", keyboard.text());
        keyboard.click(panel, R.id.back_space);
        // The second press only takes the trailing ')', because whole-face deletion applies only
        // right after a pick.
        assertEquals("(^_^)(o_o", keyboard.text());

        // Turning to page 3 should store 3 as the face panel's last tab.
        KeyboardHarness.page(panel, R.id.face_pager, 3);
        // The default -1 would show that the key was never written.
        assertEquals(3, keyboard.activity.getSharedPreferences("emoji_preferences", 0).getInt("last_tab_face", -1));
        keyboard.backToKeys(panel, R.id.back_keyboard);
    }

    @Test
    public void puzzlePanelCommitsPuzzlesAndKeepsThemInItsHistory() throws Exception {
        KeyboardHarness keyboard = new KeyboardHarness();
        // The emoji button shows the row with the puzzles button.
        keyboard.tapToolbar(R.id.imageButton_emoj);
        View panel = keyboard.openPanel(R.id.imageButton_emoj_puzzle, AdEmojiPuzzleView.class, R.id.back_space);
        // The first puzzle page holds an ad cell first; its second entry is "1f431*1f4bb".
        RecyclerView puzzles = KeyboardHarness.page(panel, R.id.pager, 1);
        // Cell 2 is the second puzzle after the ad cell; its parts, joined by '*', are committed
        // as adjacent emojis with nothing between them.
        KeyboardHarness.tapCell(puzzles, 2);
        RecyclerView others = KeyboardHarness.page(panel, R.id.pager, 2);
        // Page 2 has no ad cell, so its first puzzle is at position 0; this one has three parts.
        KeyboardHarness.tapCell(others, 0);
        // The text is the first puzzle's two emojis followed by the second puzzle's three.
        assertEquals("\uD83D\uDC31\uD83D\uDCBB\uD83C\uDF82\uD83C\uDF89\uD83C\uDF81", keyboard.text());
        // The puzzle history keeps whole puzzle codes, newest first.
        assertEquals(Arrays.asList("1f382*1f389*1f381", "1f431*1f4bb"), EmojiManager.getInstance().getHistory().subList(0, 2));

        RecyclerView history = KeyboardHarness.page(panel, R.id.pager, 0);
        // Cell 1 of the history page is the older puzzle, so its two emojis are appended again.
        KeyboardHarness.tapCell(history, 1);
        assertEquals("\uD83D\uDC31\uD83D\uDCBB\uD83C\uDF82\uD83C\uDF89\uD83C\uDF81\uD83D\uDC31\uD83D\uDCBB", keyboard.text());
        keyboard.click(panel, R.id.back_space);
        // Unlike a face, backspace here takes only the last emoji of the puzzle, not the whole
        // puzzle.
        assertEquals("\uD83D\uDC31\uD83D\uDCBB\uD83C\uDF82\uD83C\uDF89\uD83C\uDF81\uD83D\uDC31", keyboard.text());
        // Page 0 was the last page shown, so the saved tab is 0.
        assertEquals(0, keyboard.activity.getSharedPreferences("emoji_puzzle_preferences", 0).getInt("emoji_puzzle_last_tab", -1));

        keyboard.backToKeys(panel, R.id.back_keyboard);
    }

    @Test
    public void historyAndFaceListsWithAHeaderRowShowEveryEntryAfterIt() throws Exception {
        newEmojiManager();
        // "(^_^)" is recorded last, so it becomes the newest face.
        EmojiUsageTracker.getInstance().recordEmoji("(o_o)");
        EmojiUsageTracker.getInstance().recordEmoji("(^_^)");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView history = shown(activity, new EmojiHistoryAdapter(true, activity, null, new String[]{"1f600", "1f602"}));
        // Passing true adds a header row: 2 codes plus the header give 3 items.
        assertEquals(3, history.getAdapter().getItemCount());
        assertEquals("\uD83D\uDE00", cellText(history, 1, R.id.tv_emoji_cell_name));
        // Every code is shifted down one position by the header, so none is hidden behind it.
        assertEquals("\uD83D\uDE02", cellText(history, 2, R.id.tv_emoji_cell_name));

        List<String> faces = EmojiUsageTracker.getInstance().getFaces();
        // This adapter also gets a header, so face i of the tracker's list is at position i + 1.
        RecyclerView faceList = shown(activity, new FaceEmojiAdapter(true, activity, null, 0));
        assertEquals("(^_^)", cellText(faceList, 1, R.id.emoji_textview));
        // The last face sits at position faces.size(), showing the header does not push the final
        // entry off the list.
        assertEquals(faces.get(faces.size() - 1), cellText(faceList, faces.size(), R.id.emoji_textview));
    }

    /**
     * Puts the adapter alone in the activity with a linear layout manager, and idles so the first
     * cells are laid out before any lookup.
     */
    private static RecyclerView shown(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        KeyboardHarness.idle();
        return list;
    }

    private static String cellText(RecyclerView list, int position, int textId) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // is scrolled into view and laid out first.
        list.scrollToPosition(position);
        KeyboardHarness.idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    /**
     * Clears the private static "instance" field so the next getInstance builds a new manager,
     * which then has to load whatever the old one saved.
     */
    private static EmojiManager newEmojiManager() throws Exception {
        Field instance = EmojiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return EmojiManager.getInstance();
    }

    @Test
    public void chosenEmojiPackDrawsItsImagesAndIsKept() throws Exception {
        final List<EmojiPackageBean> loaded = new ArrayList<>();
        // The listener gets the pack list once it has loaded, off the test's thread.
        newEmojiManager().registerListener(new EmojiManager.EmojiPackListener() {
            @Override
            public void onPackagesLoaded(List<EmojiPackageBean> packages) {
                loaded.addAll(packages);
            }
        }, RuntimeEnvironment.getApplication());
        // Polls up to 100 times, 20 ms apart, about 2 s in all, idling each time so the listener's
        // callback can run.
        for (int wait = 0; wait < 100 && loaded.isEmpty(); wait++) {
            Thread.sleep(20);
            KeyboardHarness.idle();
        }
        assertEquals("sunny", loaded.get(0).getName());
        EmojiManager.getInstance().setCurrentPackage(loaded.get(0));
        // A new manager still reports "sunny", so the choice was stored, not just held in memory.
        assertEquals("sunny", newEmojiManager().getCurrentPackage().getName());

        KeyboardHarness keyboard = new KeyboardHarness();
        keyboard.tapToolbar(R.id.imageButton_emoj);
        // Page 1 starts with an ad cell, so the emojis begin at position 1.
        RecyclerView faces = KeyboardHarness.page(keyboard.panel(), R.id.pager, 1);
        // The pack has an image for 1f600 but none for 1f621, which stays text.
        View withImage = faces.findViewHolderForAdapterPosition(1).itemView;
        // When the pack has an image, the drawn view is shown and the text view is hidden.
        assertEquals(View.VISIBLE, withImage.findViewById(R.id.sdv_emoji_cell_draw).getVisibility());
        assertEquals(View.GONE, withImage.findViewById(R.id.tv_emoji_cell_name).getVisibility());
        View withoutImage = faces.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(View.VISIBLE, withoutImage.findViewById(R.id.tv_emoji_cell_name).getVisibility());

        EmojiManager.getInstance().useSystemDefault();
        // After useSystemDefault, a new manager reads back no pack, so clearing the choice is
        // stored as well.
        assertNull(newEmojiManager().getCurrentPackage());
    }
}
