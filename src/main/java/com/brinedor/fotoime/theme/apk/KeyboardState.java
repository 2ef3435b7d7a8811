/*
 * Combines two system checks into a bit field, using the application context so it can be called
 * without an Activity.
 */
package com.brinedor.fotoime.theme.apk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.ImeStatusUtils;
import com.brinedor.fotoime.FotoApplication;

/** State of this keyboard in the system: 1 when it is enabled, plus 2 when it is also selected. */
public class KeyboardState {

    public static int getState() {
        Context context = FotoApplication.getInstance();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        int state = 0;
        if (ImeStatusUtils.isInputMethodEnabled(context, inputMethodManager)) {
            state |= 1;
        }
        // Each bit is tested on its own: enabled and selected gives 3, enabled only gives 1, and
        // neither gives 0.
        if (ImeStatusUtils.isInputMethodSelected(context, inputMethodManager)) {
            state |= 2;
        }
        return state;
    }
}
