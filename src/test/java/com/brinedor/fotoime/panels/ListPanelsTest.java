/*
 * Checks the gif, sticker and art panels. Each is opened with openPanel, the first two entries of
 * R.id.panel_list are tapped, and the committed text is checked. Gif and sticker entries commit an
 * asset path followed by a space, so backspace after stickers takes only that space. Art pieces
 * are committed with no separator, and backspace removes the last piece whole.
 */
package com.brinedor.fotoime.panels;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinedor.fotoime.ui.emoji.ArtEmojiView;
import com.brinedor.fotoime.ui.gif.GifShowView;
import com.brinedor.fotoime.ui.stickers.NewEmojiView;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ListPanelsTest {

    @After
    public void stopKeyboard() {
        TestSupport.stopKeyboard();
    }

    /** Opens the panel, backspaces on the empty field, picks the first two entries. */
    private static View pickTwo(KeyboardHarness keyboard, int toolbarButton, Class<?> panelClass) {
        View panel = keyboard.openPanel(toolbarButton, panelClass, R.id.back_space);
        RecyclerView list = (RecyclerView) panel.findViewById(R.id.panel_list);
        // These lists have no leading ad or header cell, so the first two entries are at positions
        // 0 and 1.
        KeyboardHarness.tapCell(list, 0);
        KeyboardHarness.tapCell(list, 1);
        return panel;
    }

    @Test
    public void gifAndStickerPanelsCommitThePickedEntries() throws Exception {
        KeyboardHarness keyboard = new KeyboardHarness();
        View gifs = pickTwo(keyboard, R.id.imageButton_gif, GifShowView.class);
        // Each pick commits its asset path followed by one space.
        assertEquals("file:///android_asset/gifs/party.gif file:///android_asset/gifs/wave.gif ", keyboard.text());
        keyboard.backToKeys(gifs, R.id.back_keyboard);

        // Empties the editor directly, not through the keyboard, so the sticker assertion sees
        // only sticker text.
        keyboard.editor.setText("");
        // The emoji button shows the row with the stickers button.
        keyboard.tapToolbar(R.id.imageButton_emoj);
        View stickers = pickTwo(keyboard, R.id.imageButton_pic, NewEmojiView.class);
        assertEquals("file:///android_asset/stickers/heart.png file:///android_asset/stickers/star.png ", keyboard.text());
        keyboard.click(stickers, R.id.back_space);
        // Backspace takes only the trailing space, not the whole sticker path.
        assertEquals("file:///android_asset/stickers/heart.png file:///android_asset/stickers/star.png", keyboard.text());
    }

    @Test
    public void artPanelCommitsArtAndDeletesItWhole() throws Exception {
        KeyboardHarness keyboard = new KeyboardHarness();
        keyboard.tapToolbar(R.id.imageButton_emoj);
        View panel = pickTwo(keyboard, R.id.imageButton_heart, ArtEmojiView.class);
        // Art pieces are committed back to back with no separator.
        assertEquals("┌(・_・)┘♪ʕ•ᴥ•ʔ", keyboard.text());
        keyboard.click(panel, R.id.back_space);
        // One backspace removes the second piece whole.
        assertEquals("┌(・_・)┘♪", keyboard.text());
        keyboard.backToKeys(panel, R.id.back_keyboard);
    }
}
