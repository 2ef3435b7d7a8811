/*
 * Only a holder for GifNewShowListener: callbacks for a picked GIF URL, the keyboard button and
 * backspace.
 */
package com.brinedor.fotoime.ui.gif;

/**
 * Holds the listener type of the newer GIF panel, which the input view implements.
 */
public class GifNewShowView {
    public interface GifNewShowListener {
        void onGifSelected(String url);

        void onBackToKeyboard();

        void onBackspace();
    }
}
