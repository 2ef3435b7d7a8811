/*
 * Holds one process-wide Typeface for the keyboard font. setFontPath loads it from a file and
 * setTypeface takes one directly. Whenever the cached value is null, getTypeface loads it from the
 * path saved in GiftPrefs, so a failed load is tried again on the next read.
 */
package com.brinedor.fotoime.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.brinedor.fotoime.utils.GiftPrefs;

public class FontCache {

    private static FontCache instance;

    private String fontPath;
    private Typeface typeface = null;

    private FontCache() {
        super();
    }

    public static FontCache getInstance() {

        if (instance == null) {
            instance = new FontCache();
        }

        return instance;
    }




    public void setFontPath(String fontpath) {

        // An empty or null path changes nothing, so the previous path and typeface stay.
        if (TextUtils.isEmpty(fontpath)) {
        } else {
            this.fontPath = fontpath;

            try {
                typeface = Typeface.createFromFile(fontpath);
            } catch (Exception e) {

                // A failed load leaves null, so the next getTypeface call falls back to the saved
                // path.
                typeface = null;
            }
        }
    }

    public void setTypeface(Typeface newTypeface) {
        try {

            typeface = newTypeface;
        } catch (Exception e) {
            typeface = null;
        }
    }


    public Typeface getTypeface() {
        // The saved path is read lazily. An empty saved path or a failed load returns null.
        if (typeface == null) {
            String path = GiftPrefs.getSavedFontPath();
            if (!TextUtils.isEmpty(path)) {
                try {
                    typeface = Typeface.createFromFile(path);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return typeface;
    }
}
