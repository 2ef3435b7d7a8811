package com.brinedor.fotoime.ui.gif;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.brinedor.fotoime.ui.GridPanel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * GIF panel: a grid of the GIFs bundled under assets/gifs, playing; a tap hands the GIF's URL to
 * the listener.
 */
public class GifShowView extends GridPanel {
    /**
     * Null until setmListener; picks and buttons are dropped until then.
     */
    private GifShowListener listener;

    public GifShowView(Context context) {
        // An unlistable gifs folder gives an empty grid.
        super(context, listAssets(context, "gifs"), 3);
    }

    @Override
    protected View bindCell(View cell, String entry) {
        ((SimpleDraweeView) cell).setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("asset:///gifs/" + entry))
                .setAutoPlayAnimations(true).build());
        // The whole image cell takes the tap.
        return cell;
    }

    @Override
    protected void onEntryPicked(String entry) {
        if (listener != null) listener.onGifSelected("file:///android_asset/gifs/" + entry);
    }

    @Override
    protected void onBackToKeyboard() {
        if (listener != null) listener.onBackToKeyboard();
    }

    @Override
    protected void onBackspace() {
        if (listener != null) listener.onBackspace();
    }

    public void setmListener(GifShowListener listener) {
        this.listener = listener;
    }

    public interface GifShowListener {
        void onGifSelected(String url);

        void onBackToKeyboard();

        void onBackspace();
    }
}
