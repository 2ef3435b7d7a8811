package com.facebook.ads;

/**
 * Stand-in for Audience Network's Ad (ad SDK, not available here): what every ad object is.
 */
public interface Ad {
    void destroy();
}
