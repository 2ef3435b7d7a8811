package com.crashlytics.android.core;

import android.util.Log;

/**
 * Stand-in for the Crashlytics core (crash reporting, not available here): messages and exceptions
 * are logged locally and sent nowhere.
 */
public class CrashlyticsCore {
    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();

    public static CrashlyticsCore getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs; the real one keeps it for crash reports.
     */
    public void log(String message) {
        Log.d("CrashlyticsCore", message);
    }

    public void logException(Throwable throwable) {
        Log.w("CrashlyticsCore", "logException", throwable);
    }
}
