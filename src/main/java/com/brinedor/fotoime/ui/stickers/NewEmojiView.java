package com.brinedor.fotoime.ui.stickers;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.brinedor.fotoime.ui.GridPanel;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Sticker panel: a grid of the stickers bundled under assets/stickers; a tap hands the sticker's
 * path to the listener.
 */
public class NewEmojiView extends GridPanel {
    /**
     * Null until setEventListener; picks and buttons are dropped until then.
     */
    private NewEmojiListener listener;

    public NewEmojiView(Context context) {
        // An unlistable stickers folder gives an empty grid.
        super(context, listAssets(context, "stickers"), 3);
    }

    @Override
    protected View bindCell(View cell, String entry) {
        ((SimpleDraweeView) cell).setImageURI(Uri.parse("asset:///stickers/" + entry));
        // The whole image cell takes the tap.
        return cell;
    }

    @Override
    protected void onEntryPicked(String entry) {
        if (listener != null) listener.onEmojiSelected("file:///android_asset/stickers/" + entry);
    }

    @Override
    protected void onBackToKeyboard() {
        if (listener != null) listener.onBackToKeyboard();
    }

    @Override
    protected void onBackspace() {
        if (listener != null) listener.onBackspace();
    }

    public void setEventListener(NewEmojiListener listener) {
        this.listener = listener;
    }

    public interface NewEmojiListener {
        void onEmojiSelected(String path);

        void onBackToKeyboard();

        void onBackspace();
    }
}
