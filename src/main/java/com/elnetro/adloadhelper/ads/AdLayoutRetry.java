/*
 * Ad slot layout like the reloadable one, except that its load callback stores the delivered ad in
 * adInstance before drawing it. Later refresh calls and BaseContainerView.showAd therefore work on
 * that ad. reload shows the spinner and then requests an ad; refresh reuses a loaded ad, or
 * reloads when online.
 */
package com.elnetro.adloadhelper.ads;

import android.content.Context;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.util.NetworkUtils;
import com.elnetro.adloadhelper.ads.model.AdModel;

/**
 * A subclass of AdLayout that keeps the loaded ad and can be refreshed
 */
public class AdLayoutRetry extends AdLayout {
    private String tag = AdLayoutRetry.class.getSimpleName();

    public AdLayoutRetry(Context context, BaseContainerView container, String placement, AdLoadListener listener) {
        super(context, container, placement, listener);
    }

    @Override
    protected void loadAd() {

        // Make a new ad request
        adInstance = AdLoadingHelper.getInstance().loadAd(context, container, placement, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdModel ad) {
                // Replacing adInstance keeps refresh and the container.showAd call in showView and
                // showNativeAd pointed at the ad that actually loaded.
                adInstance = ad;
                showAd(adInstance);
                if (AdLayoutRetry.this.listener != null)
                    AdLayoutRetry.this.listener.onAdLoaded(adInstance);
            }

            @Override
            public void onAdFailed(AdModel ad) {
                // Reset the ad instance
                ad.reset();

                // showAd clears the layout, and the reset ad is drawn only if it still reports
                // loaded.
                showAd(ad);
                if (AdLayoutRetry.this.listener != null)
                    AdLayoutRetry.this.listener.onAdFailed(ad);
            }

            @Override
            public void onAdRetryable(AdModel ad) {
                // Show the retry button
                showFailedView();
                if (AdLayoutRetry.this.listener != null)
                    AdLayoutRetry.this.listener.onAdRetryable(ad);
            }
        });

        // Show the ad if already loaded, otherwise the retry view when offline
        if (adInstance != null && adInstance.isLoaded()) {
            // Covers a helper that returns an ad that is already loaded, so no callback is needed
            // before drawing.
            showAd(adInstance);
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            // Offline with nothing loaded, the retry icon is shown so the spinner does not stay
            // up.
            showRetryView();
        }
    }

    @Override
    public void reload() {
        showLoading();
        loadAd();
    }

    public void refresh() {

        // Redraws without a new request only when both a container and a loaded ad exist.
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
