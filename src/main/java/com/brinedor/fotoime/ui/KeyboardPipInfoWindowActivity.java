/*
 * Wires two taps in onCreate. The root view only closes the window. The activate button first runs
 * activateKeyboard and then closes the window. activateKeyboard asks ImeStatusUtils whether the
 * input method is enabled. It then hands the one step still needed to ImeSetupHelper, along with
 * the app's shared preferences.
 */
package com.brinedor.fotoime.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.ImeStatusUtils;
import com.brinedor.fotoime.utils.ImeSetupHelper;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

/**
 * A small window that asks to activate the keyboard. Its button takes the step still missing:
 * turning the keyboard on, or picking it. A tap outside the window closes it.
 */
public class KeyboardPipInfoWindowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_pip_info_window);
        // Taps that a child view consumes, such as the activate button's, don't reach this root
        // listener.
        findViewById(R.id.pip_info_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.pip_info_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateKeyboard();
                // The window closes right after the helper is called, whichever branch ran.
                finish();
            }
        });
    }

    private void activateKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        SharedPreferences prefs = getSharedPreferences("com.brinedor.fotoime.pref", MODE_PRIVATE);
        // Picking is possible only once the keyboard is enabled, so an enabled keyboard goes
        // straight to the picker and any other to the enable step.
        if (ImeStatusUtils.isInputMethodEnabled(this, inputMethodManager)) {
            ImeSetupHelper.promptSelectKeyboard(this, prefs, inputMethodManager);
        } else {
            ImeSetupHelper.promptEnableKeyboard(this, prefs);
        }
    }
}
