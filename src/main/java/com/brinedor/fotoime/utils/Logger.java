/*
 * Writes debug-level log lines; String.valueOf turns a null message into "null".
 */
package com.brinedor.fotoime.utils;

import android.util.Log;

/** Debug logging under the caller's tag. */
public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
