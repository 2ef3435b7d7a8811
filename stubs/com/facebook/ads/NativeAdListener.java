package com.facebook.ads;

/**
 * Stand-in for Audience Network's NativeAdListener (ad SDK, not available here).
 */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
