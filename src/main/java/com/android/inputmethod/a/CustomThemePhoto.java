/*
 * Static state shared by the DIY theme editor: a picked bitmap, an apply flag that
 * cancelIfUnusable clears when the bitmap is null or recycled, and a width that starts at -1.
 */
package com.android.inputmethod.a;

import android.graphics.Bitmap;

/**
 * The DIY theme editor's shared photo: the bitmap picked for the background, whether it is
 * to be applied and the screen width measured once (negative until then).
 */
public class CustomThemePhoto {
    public static boolean shouldApply;
    public static Bitmap bitmap;
    public static int screenWidth = -1;

    /** A photo that is gone or recycled cannot be applied any more. */
    public static void cancelIfUnusable() {
        if (bitmap == null || bitmap.isRecycled()) {
            shouldApply = false;
        }
    }
}
