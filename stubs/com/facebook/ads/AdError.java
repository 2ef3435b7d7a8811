package com.facebook.ads;

/**
 * Stand-in for Audience Network's AdError (ad SDK, not available here). There is no ad server, so
 * the only answer a load can get besides a test's fill is "no fill".
 */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
