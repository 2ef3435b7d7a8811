package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry analytics (SDK not available here). Events are logged locally and sent
 * nowhere. A session starts at the first onStartSession; the listener hears of it then, never from
 * inside build().
 */
public class FlurryAgent {
    private static FlurryAgentListener listener;
    private static int activeSessions;

    public static void logEvent(String eventName) {
        Log.d("FlurryAgent", eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.d("FlurryAgent", eventName + " " + parameters);
    }

    public static void onStartSession(Context context) {
        if (activeSessions++ == 0 && listener != null) {
            listener.onSessionStarted();
        }
    }

    public static void onEndSession(Context context) {
        if (activeSessions > 0) {
            activeSessions--;
        }
    }

    public static class Builder {
        private FlurryAgentListener sessionListener;

        /**
         * enabled is ignored; Flurry uses it to switch its own logging on or off.
         */
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        /**
         * millis is ignored, unlike Flurry, which uses it as the gap after which a new session
         * starts.
         */
        public Builder withContinueSessionMillis(long millis) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.sessionListener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            listener = sessionListener;
        }
    }
}
