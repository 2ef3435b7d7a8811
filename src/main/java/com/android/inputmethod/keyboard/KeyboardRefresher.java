/*
 * Finds the running input method through KeyboardHolder and posts a theme reload to the main
 * thread's queue, so a caller on any thread can trigger it.
 */
package com.android.inputmethod.keyboard;

import android.os.Handler;
import android.os.Looper;

import com.android.inputmethod.latin.LatinIME;

/**
 * Rebuilds the running keyboard after its theme, font or height changed. Does nothing while the
 * keyboard does not run; the next keyboard is built with the new settings anyway.
 */
public class KeyboardRefresher {

    public static void refresh() {
        final LatinIME latinIME = KeyboardHolder.getInstance().getLatinIME();
        if (latinIME == null) {
            return;
        }
        // The reload is posted rather than run directly, so it happens later on the main looper
        // even when the caller is on another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                latinIME.reloadTheme();
            }
        });
    }
}
