/*
 * Fills a GridPanel with two columns of text cells from the art_emoji_items array. bindCell sets
 * the text and returns the TextView as the tap target. A pick and the two buttons go to a single
 * static listener.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brinedor.fotoime.ui.GridPanel;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

/**
 * Text-art panel: a grid of the art_emoji_items entries; a tap hands the whole entry to the
 * listener, which is shared by every instance.
 */
public class ArtEmojiView extends GridPanel {
    /**
     * Static: setmEventListener applies to all instances, whether already built or created later;
     * while it is null, events are dropped.
     */
    private static ArtEmojiListener listener;

    public static void setmEventListener(ArtEmojiListener eventListener) {
        listener = eventListener;
    }

    public ArtEmojiView(Context context) {
        super(context, context.getResources().getStringArray(R.array.art_emoji_items), 2);
    }

    @Override
    protected View createCell() {
        // The grid attaches the cell, so no parent is given here.
        return inflate(getContext(), R.layout.foto_emoji_cell_textview, null);
    }

    @Override
    protected View bindCell(View cell, String entry) {
        TextView textView = (TextView) cell.findViewById(R.id.emoji_textview);
        textView.setText(entry);
        textView.setTextColor(getResources().getColor(R.color.white));
        // The TextView found inside the cell, not the cell root, takes the tap.
        return textView;
    }

    @Override
    protected void onEntryPicked(String entry) {
        // The whole entry string goes to the listener unchanged.
        if (listener != null) listener.onEmojiSelected(entry);
    }

    @Override
    protected void onBackToKeyboard() {
        if (listener != null) listener.onBackToKeyboard();
    }

    @Override
    protected void onBackspace() {
        if (listener != null) listener.onBackspace();
    }

    public interface ArtEmojiListener {
        void onEmojiSelected(String emoji);

        void onBackToKeyboard();

        void onBackspace();
    }
}
