package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;

/** The keyboard as the system runs it: the service bound to an editor of an activity. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardImeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private EditText editText;
    private LatinIME ime;

    @Before
    public void setUp() throws Exception {
        // The app unpacks the word list in the background when it starts.
        File words = new File(AnalyticsUtils.getDictionaryDirPath() + "main_e_en");
        for (int i = 0; i < 100 && !words.exists(); i++) {
            Thread.sleep(50);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        editText = new EditText(activity);
        root.addView(editText);
        activity.setContentView(root);
        editText.requestFocus();
        ime = Robolectric.buildService(LatinIME.class).create().get();
        ((android.view.inputmethod.InputMethod) ime.onCreateInputMethodInterface()).attachToken(new android.os.Binder());
        idle();
        bind(editText);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part: hands the editor's connection to the service and shows its window. */
    private void bind(EditText editor) throws Exception {
        EditorInfo info = new EditorInfo();
        InputConnection ic = editor.onCreateInputConnection(info);
        Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        doStartInput.setAccessible(true);
        doStartInput.invoke(ime, ic, info, false);
        ime.showWindow(true);
        idle();
    }

    private InputView inputView() {
        return (InputView) ime.getWindow().getWindow().getDecorView().findViewById(R.id.main_keyboard_frame).getParent();
    }

    @Test
    public void explore() throws Exception {
        InputView inputView = inputView();
        MainKeyboardView keyboardView = inputView.keyboardView;
        System.out.println("kv " + keyboardView.getWidth() + "x" + keyboardView.getHeight() + " attached " + inputView.isAttachedToWindow());
    }
}
