package com.android.inputmethod.latin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchPictureTest {
    @Test
    public void picture() throws Exception {
        Thread.sleep(2000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText e = new EditText(activity);
        activity.setContentView(e);
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        View v = ime.onCreateInputView();
        ime.setInputView(v);
        EditorInfo info = new EditorInfo();
        InputConnection ic = e.onCreateInputConnection(info);
        Method m = InputMethodService.class.getDeclaredMethod("doStartInput", InputConnection.class, EditorInfo.class, boolean.class);
        m.setAccessible(true);
        m.invoke(ime, ic, info, false);
        ime.onStartInputView(info, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int round = 0; round < 2; round++) {
            v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, 320, v.getMeasuredHeight());
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap b = Bitmap.createBitmap(320, Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            android.view.ViewGroup w = (android.view.ViewGroup) v.findViewById(com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.id.suggestion_words);
            System.out.println("DBG words " + w.getChildCount() + " w=" + w.getWidth() + " h=" + w.getHeight() + " strip vis=" + ((View) w.getParent().getParent()).getVisibility());
            View p = w; String chain = "";
            while (p != v) { chain += p.getClass().getSimpleName() + "@" + p.getLeft() + "," + p.getTop() + " " + p.getWidth() + "x" + p.getHeight() + " vis" + p.getVisibility() + " a" + p.getAlpha() + " | "; p = (View) p.getParent(); }
            System.out.println("DBG chain " + chain);
            for (int i = 0; i < w.getChildCount(); i++) { android.widget.TextView t = (android.widget.TextView) w.getChildAt(i); System.out.println("DBG " + t.getText() + " " + t.getWidth() + "x" + t.getHeight() + " color " + Integer.toHexString(t.getCurrentTextColor()) + " size " + t.getTextSize()); }
            try (FileOutputStream out = new FileOutputStream("/tmp/kb" + round + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
            ime.onKey('t', null); ime.onKey('h', null);
            shadowOf(Looper.getMainLooper()).idle();
            android.view.ViewGroup w2 = (android.view.ViewGroup) v.findViewById(com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.id.suggestion_words);
            android.widget.TextView tv = new android.widget.TextView(activity); tv.setText("ACTIVITY"); tv.setTextColor(0xffff0000);
            Bitmap b2 = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
            tv.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY)); tv.layout(0,0,200,50);
            tv.draw(new Canvas(b2));
            try (FileOutputStream out = new FileOutputStream("/tmp/tv.png")) { b2.compress(Bitmap.CompressFormat.PNG, 100, out); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
