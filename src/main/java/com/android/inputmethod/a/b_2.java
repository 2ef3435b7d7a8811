package com.android.inputmethod.a;

import android.graphics.Bitmap;

/**
 * The DIY theme editor's shared photo: the bitmap picked for the background (c), whether it is
 * to be applied (a) and the screen width measured once (d, negative until then).
 */
public class b_2 {
    public static boolean a;
    public static Bitmap c;
    public static int d = -1;

    /** A photo that is gone or recycled cannot be applied any more. */
    public static void a() {
        if (c == null || c.isRecycled()) {
            a = false;
        }
    }
}
