/*
 * Only a holder for PictureShowListener: callbacks for a picked picture URL, the keyboard button
 * and backspace.
 */
package com.brinedor.fotoime.ui.picture;

/**
 * Holds the listener type of the picture panel, which the input view implements.
 */
public class PictureShowView {
    public interface PictureShowListener {
        void onPictureSelected(String url);

        void onBackToKeyboard();

        void onBackspace();
    }
}
