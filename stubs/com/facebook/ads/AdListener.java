package com.facebook.ads;

/**
 * Stand-in for Audience Network's AdListener (ad SDK, not available here).
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
