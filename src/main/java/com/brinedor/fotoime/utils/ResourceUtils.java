/*
 * Looks up strings through the application instance, so callers need no Context of their own.
 */
package com.brinedor.fotoime.utils;

import com.brinedor.fotoime.FotoApplication;

/**
 * Resources read through the application, for code that has no Context at hand.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return FotoApplication.getInstance().getString(resId);
    }
}
