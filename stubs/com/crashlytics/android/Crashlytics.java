package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics (crash reporting, not available here): exceptions are logged locally
 * and sent nowhere.
 */
public class Crashlytics extends Kit {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
        // Only logs here; the real one records a non-fatal report.
        Log.w("Crashlytics", "logException", throwable);
    }
}
