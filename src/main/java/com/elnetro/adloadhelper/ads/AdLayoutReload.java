/*
 * Ad slot layout whose reload shows the spinner and requests an ad, and whose refresh either
 * redraws a loaded ad or reloads. The request's return value is stored in adInstance. The load
 * callback draws the delivered ad and notifies the outer listener without replacing adInstance.
 */
package com.elnetro.adloadhelper.ads;

import android.content.Context;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.util.NetworkUtils;
import com.elnetro.adloadhelper.ads.model.AdModel;

/**
 * A subclass of AdLayout which can be refreshed
 */
public class AdLayoutReload extends AdLayout {
    private String tag = AdLayoutReload.class.getSimpleName();

    public AdLayoutReload(Context context, BaseContainerView container, String placement, AdLoadListener listener) {
        super(context, container, placement, listener);
    }

    /**
     * The helper may return an ad that is already loaded, which is drawn at once. Otherwise
     * drawing waits for one of the callbacks.
     */
    @Override
    protected void loadAd() {

        // Make an ad request
        adInstance = AdLoadingHelper.getInstance().loadAd(context, container, placement, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdModel ad) {
                showAd(ad);
                if (AdLayoutReload.this.listener != null)
                    AdLayoutReload.this.listener.onAdLoaded(ad);
            }

            @Override
            public void onAdFailed(AdModel ad) {
                // Reset the ad instance
                ad.reset();

                // After the reset, showAd clears the layout and draws the ad only if it still
                // reports loaded.
                showAd(ad);
                if (AdLayoutReload.this.listener != null)
                    AdLayoutReload.this.listener.onAdFailed(ad);
            }

            @Override
            public void onAdRetryable(AdModel ad) {
                // Show the retry button
                showFailedView();
                if (AdLayoutReload.this.listener != null)
                    AdLayoutReload.this.listener.onAdRetryable(ad);
            }
        });

        // Show the ad if already loaded, otherwise the retry view when offline
        if (adInstance != null && adInstance.isLoaded()) {
            showAd(adInstance);
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            // Offline with nothing loaded, the retry icon replaces the spinner. Online, the
            // spinner stays until a callback arrives.
            showRetryView();
        }
    }

    @Override
    public void reload() {
        showLoading();
        loadAd();
    }

    /**
     * A loaded ad with a container is redrawn without a new request. With no loaded ad, the layout
     * reloads when online and shows the retry icon when offline.
     */
    public void refresh() {
        if(container != null && adInstance != null && adInstance.isLoaded()) {
            // Has ad
            showAd(adInstance);
        } else {

            if (NetworkUtils.isNetworkAvailable(context)) {
                reload();
            } else showRetryView();
        }
    }
}
