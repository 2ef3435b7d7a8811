package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK (not available here): initialising only logs.
 */
public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        // Only logs; no SDK is set up.
        Log.d("FacebookSdk", "sdkInitialize");
    }
}
