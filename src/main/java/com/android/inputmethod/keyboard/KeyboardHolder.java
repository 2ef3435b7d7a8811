/*
 * A process-wide holder through which the input method service publishes itself and its keyboard
 * view so other code can reach them. LatinIME sets both when it creates them and clears both in
 * onDestroy, so every caller must handle null.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.latin.LatinIME;

/**
 * Holds the running input method and its keyboard view for the toolbar and the app's screens.
 * Both are null while the keyboard does not run.
 */
public class KeyboardHolder {
    private static final KeyboardHolder INSTANCE = new KeyboardHolder();

    private LatinIME latinIME;
    private MainKeyboardView mainKeyboardView;

    public static KeyboardHolder getInstance() {
        return INSTANCE;
    }

    public LatinIME getLatinIME() {
        return latinIME;
    }

    public void setLatinIME(LatinIME latinIME) {
        this.latinIME = latinIME;
    }

    public MainKeyboardView getMainKeyboardView() {
        return mainKeyboardView;
    }

    public void setMainKeyboardView(MainKeyboardView mainKeyboardView) {
        this.mainKeyboardView = mainKeyboardView;
    }
}
