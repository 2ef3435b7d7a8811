/*
 * Drives the keyboard's editor panel against a real EditText through KeyboardHarness: cursor
 * arrows, select mode, copy, select-all, cut, paste and delete, then the clipboard history list.
 * It also checks that the list is saved to the cache file "copyCache" and read back. After an
 * arrow tap or select-all the test reports the editor's selection to the service with
 * syncSelection, as a host would, so the next action starts from the new cursor. Persistence is
 * checked in three steps: hide the input view's window, clear ViewSwitcher so a fresh panel must
 * be built, then read the restored list.
 */
package com.brinedor.fotoime.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.ui.emoji.KeyboardEditorView;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
// Native text layout, so that the arrow keys move the cursor by one character.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPanelTest {

    @After
    public void stopKeyboard() {
        TestSupport.stopKeyboard();
    }

    /** A short tap on an arrow: it moves once, 20 ms after the finger leaves. */
    private static void tapArrow(KeyboardHarness keyboard, View panel, int id) {
        KeyboardHarness.press(panel.findViewById(id));
        // Tells the service where the arrow left the cursor, so the next tap and assertion start
        // from it.
        keyboard.syncSelection();
    }

    @Test
    public void editorMovesSelectsCopiesCutsPastesAndDeletes() throws Exception {
        KeyboardHarness keyboard = new KeyboardHarness();
        // openPanel also presses delete on the still-empty editor and checks it stays empty before
        // anything is typed.
        View panel = keyboard.openPanel(R.id.imageButton_editor, KeyboardEditorView.class, R.id.delete);
        keyboard.type("hello");
        tapArrow(keyboard, panel, R.id.tv_left);
        tapArrow(keyboard, panel, R.id.tv_left);
        // After typing "hello" the cursor is at 5, and two left taps give 5 - 1 - 1 = 3.
        assertEquals(3, keyboard.editor.getSelectionStart());
        tapArrow(keyboard, panel, R.id.tv_right);
        // One right tap from 3 gives 4.
        assertEquals(4, keyboard.editor.getSelectionStart());

        // In select mode the arrows move only the selection's end; copy takes the keyboard's place.
        keyboard.click(panel, R.id.tv_select);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.copy).getVisibility());
        tapArrow(keyboard, panel, R.id.tv_left);
        tapArrow(keyboard, panel, R.id.tv_left);
        // The start stays at 4, where select mode began, and only the end moves from 4 to 3 to 2,
        // so the selection runs backwards.
        assertEquals(4, keyboard.editor.getSelectionStart());
        assertEquals(2, keyboard.editor.getSelectionEnd());
        keyboard.click(panel, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) keyboard.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The selection covers indices 2 to 4 of "hello", which is "ll".
        assertEquals("ll", clipboard.getText().toString());
        // Copying leaves select mode, so the copy button hides again.
        assertEquals(View.GONE, panel.findViewById(R.id.copy).getVisibility());

        keyboard.click(panel, R.id.select_all);
        // Select-all moves the selection without typing anything, so the host update has to be
        // sent by hand.
        keyboard.syncSelection();
        // The whole of "hello" is selected: 5 characters.
        assertEquals(5, keyboard.editor.getSelectionEnd() - keyboard.editor.getSelectionStart());
        keyboard.click(panel, R.id.cut);
        assertEquals("", keyboard.text());
        // The cut replaced the earlier "ll" on the clipboard with the whole text.
        assertEquals("hello", clipboard.getText().toString());

        keyboard.click(panel, R.id.paste);
        keyboard.click(panel, R.id.paste);
        // Each paste inserts the 5-character clipboard text, giving 10 characters.
        assertEquals("hellohello", keyboard.text());
        keyboard.click(panel, R.id.delete);
        // Delete removes one character before the cursor: "hellohello" becomes "hellohell".
        assertEquals("hellohell", keyboard.text());
        keyboard.backToKeys(panel, R.id.keyboard);
    }

    @Test
    public void clipboardListCommitsRemovesAndSurvivesARestart() throws Exception {
        KeyboardHarness keyboard = new KeyboardHarness();
        keyboard.tapToolbar(R.id.imageButton_editor);
        View panel = keyboard.panel();
        // Each cut empties the editor, so "one" and "two" become two separate clipboard entries,
        // "two" being the newest.
        for (String word : new String[]{"one", "two"}) {
            keyboard.type(word);
            keyboard.click(panel, R.id.select_all);
            keyboard.click(panel, R.id.cut);
        }
        keyboard.click(panel, R.id.clipboard_ll);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.clipboard).getVisibility());
        RecyclerView list = (RecyclerView) panel.findViewById(R.id.clipboard_rv);
        // A header row, then the copies, newest first.
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 1 is the newest copy, "two"; a long press removes it, so 3 rows drop to 2.
        KeyboardHarness.longPressCell(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is now "one"; tapping it commits it and brings the keys back.
        KeyboardHarness.tapCell(list, 1);
        assertEquals("one", keyboard.text());
        assertEquals(View.VISIBLE, keyboard.inputView().keyboardView.getVisibility());

        // Hiding the keyboard's window writes the list; a new editor panel reads it back.
        keyboard.inputView().dispatchWindowVisibilityChanged(View.GONE);
        // The list is written under the app's cache directory.
        assertTrue(new File(keyboard.activity.getCacheDir(), "copyCache").exists());
        // Dropping the built panels makes the next toolbar tap build a new editor panel, which the
        // identity check below confirms.
        ViewSwitcher.getInstance().clear();
        keyboard.tapToolbar(R.id.imageButton_editor);
        View restarted = keyboard.panel();
        assertTrue(restarted != panel);
        RecyclerView restartedList = (RecyclerView) restarted.findViewById(R.id.clipboard_rv);
        // The header row plus the one copy left after the removal.
        assertEquals(2, restartedList.getAdapter().getItemCount());
        assertEquals("one", ((KeyboardEditorView) restarted).getFirstText().toString());
    }

    @Test
    public void aCopyWithALineBreakComesBackAsOneEntry() throws Exception {
        KeyboardHarness keyboard = new KeyboardHarness();
        keyboard.tapToolbar(R.id.imageButton_editor);
        View panel = keyboard.panel();
        // The text holds both '*' and a line break, and the saved list must not split it at
        // either.
        keyboard.type("a*b\nc");
        keyboard.click(panel, R.id.select_all);
        keyboard.click(panel, R.id.cut);

        keyboard.inputView().dispatchWindowVisibilityChanged(View.GONE);
        ViewSwitcher.getInstance().clear();
        keyboard.tapToolbar(R.id.imageButton_editor);
        View restarted = keyboard.panel();
        RecyclerView restartedList = (RecyclerView) restarted.findViewById(R.id.clipboard_rv);
        // Two rows, the header and a single entry, show the copy came back whole.
        assertEquals(2, restartedList.getAdapter().getItemCount());
        assertEquals("a*b\nc", ((KeyboardEditorView) restarted).getFirstText().toString());
    }
}
