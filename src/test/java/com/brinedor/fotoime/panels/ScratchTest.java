package com.brinedor.fotoime.panels;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
    @Test
    public void scratch() throws Exception {
        KeyboardHarness keyboard = new KeyboardHarness();
        keyboard.type("hello");
        System.out.println("DBG layout=" + keyboard.editor.getLayout() + " w=" + keyboard.editor.getWidth() + " sel=" + keyboard.editor.getSelectionStart());
        keyboard.editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        keyboard.editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        System.out.println("DBG direct left sel=" + keyboard.editor.getSelectionStart() + " offLeft=" + keyboard.editor.getLayout().getOffsetToLeftOf(5));
        keyboard.ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
        KeyboardHarness.idle();
        System.out.println("DBG ime left sel=" + keyboard.editor.getSelectionStart());
    }
}
