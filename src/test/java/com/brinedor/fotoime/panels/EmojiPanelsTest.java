package com.brinedor.fotoime.panels;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinedor.fotoime.emoji.EmojiManager;
import com.brinedor.fotoime.ui.emoji.AdEmojiView;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EmojiPanelsTest {

    @Test
    public void emojiPanelCommitsPicksKeepsHistoryAndDeletes() throws Exception {
        KeyboardHarness keyboard = new KeyboardHarness();
        keyboard.tapToolbar(R.id.imageButton_emoj);
        View panel = keyboard.panel();
        assertEquals(AdEmojiView.class, panel.getClass());

        // Page 1 holds an ad cell first, so the emojis start at position 1.
        RecyclerView faces = KeyboardHarness.page(panel, R.id.pager, 1);
        KeyboardHarness.tapCell(faces, 1);
        KeyboardHarness.tapCell(faces, 2);
        assertEquals("\uD83D\uDE00\uD83D\uDE02", keyboard.text());
        assertEquals(Arrays.asList("1f602", "1f600"), EmojiManager.getInstance().getEmojiHistory());

        RecyclerView history = KeyboardHarness.page(panel, R.id.pager, 0);
        assertEquals(2, history.getAdapter().getItemCount());
        KeyboardHarness.tapCell(history, 1);
        assertEquals("\uD83D\uDE00\uD83D\uDE02\uD83D\uDE00", keyboard.text());

        keyboard.click(panel, R.id.back_space);
        assertEquals("\uD83D\uDE00\uD83D\uDE02", keyboard.text());
        keyboard.click(panel, R.id.back_keyboard);
        assertEquals(View.VISIBLE, keyboard.inputView.keyboardView.getVisibility());
        assertEquals(View.GONE, keyboard.inputView.findViewById(R.id.emoji_view_container).getVisibility());
    }
}
