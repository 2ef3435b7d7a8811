package com.flurry.android;

/**
 * Stand-in for Flurry's session listener (analytics SDK, not available here).
 */
public interface FlurryAgentListener {
    void onSessionStarted();
}
