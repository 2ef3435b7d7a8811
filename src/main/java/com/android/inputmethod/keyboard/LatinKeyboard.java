/*
 * Scales a framework Keyboard after its XML is parsed: each key's top and height are multiplied by
 * the factor and rounded, and getHeight reports the scaled total.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * A keyboard from an XML layout whose rows are stretched by the height chosen in the settings.
 */
public class LatinKeyboard extends Keyboard {
    private final int height;

    /**
     * @param heightScale 1 keeps the layout's key heights; 1.2 makes every row a fifth taller
     */
    public LatinKeyboard(Context context, int xmlLayoutResId, float heightScale) {
        super(context, xmlLayoutResId);
        // Only y and height change, so rows grow taller while widths still fit the screen: a key
        // at y 100 with height 50 moves to y 120 with height 60 at scale 1.2.
        for (Key key : getKeys()) {
            key.y = Math.round(key.y * heightScale);
            key.height = Math.round(key.height * heightScale);
        }
        height = Math.round(super.getHeight() * heightScale);
    }

    @Override
    public int getHeight() {
        return height;
    }
}
