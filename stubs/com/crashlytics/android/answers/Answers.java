package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Answers (analytics, not available here): custom events are logged locally and sent
 * nowhere.
 */
public class Answers extends Kit {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        // Only logs; the real Answers sends the event.
        Log.d("Answers", event.toString());
    }
}
