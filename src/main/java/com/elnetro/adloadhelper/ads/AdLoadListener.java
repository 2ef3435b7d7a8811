package com.elnetro.adloadhelper.ads;

import com.elnetro.adloadhelper.ads.model.AdModel;

public interface AdLoadListener {
    /**
     * Will be called once an ad is loaded successfully
     */
    void onAdLoaded(AdModel ad);

    /**
     * Will be called once the ad has failed to load
     */
    void onAdFailed(AdModel ad);

    /**
     * Called when loading failed but can be tried again; the layouts respond by showing the retry
     * icon.
     */
    void onAdRetryable(AdModel ad);

    /**
     * Called when the user opens, clicks or closes an ad; most listeners have nothing to do then.
     */
    default void onAdInteraction(AdModel ad) {
    }
}
