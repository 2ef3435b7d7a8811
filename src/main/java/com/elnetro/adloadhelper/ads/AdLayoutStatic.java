/*
 * Ad slot layout with no refresh method. It requests an ad once on construction, and again only
 * when the retry icon calls reload. The load callback stores the delivered ad in adInstance, draws
 * it and then notifies the outer listener.
 */
package com.elnetro.adloadhelper.ads;

import android.content.Context;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.util.NetworkUtils;
import com.elnetro.adloadhelper.ads.model.AdModel;

/**
 * A subclass of AdLayout which provides no refresh function
 */
public class AdLayoutStatic extends AdLayout {
    private String tag = AdLayoutStatic.class.getSimpleName();

    public AdLayoutStatic(Context context, BaseContainerView container, String placement, AdLoadListener listener) {
        super(context, container, placement, listener);
    }

    @Override
    protected void loadAd() {

        // Make an ad request
        adInstance = AdLoadingHelper.getInstance().loadAd(context, container, placement, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdModel ad) {
                // Keeps adInstance on the ad that loaded, which showFailedView and showView read
                // later.
                adInstance = ad;
                showAd(adInstance);
                if (AdLayoutStatic.this.listener != null)
                    AdLayoutStatic.this.listener.onAdLoaded(adInstance);
            }

            @Override
            public void onAdFailed(AdModel ad) {
                // Reset the ad instance
                ad.reset();

                // After the reset the layout is cleared, and the ad is drawn only if it still
                // reports loaded.
                showAd(ad);
                if (AdLayoutStatic.this.listener != null)
                    AdLayoutStatic.this.listener.onAdFailed(ad);
            }

            @Override
            public void onAdRetryable(AdModel ad) {
                // Show the retry button
                showFailedView();
                if (AdLayoutStatic.this.listener != null)
                    AdLayoutStatic.this.listener.onAdRetryable(ad);
            }
        });

        // Show the ad if already loaded, otherwise the retry view when offline
        if (adInstance != null && adInstance.isLoaded()) {
            // The ad was already loaded when the helper returned it, so it is drawn now.
            showAd(adInstance);
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            showRetryView();
        }
    }

    @Override
    public void reload() {
        // The spinner comes first because showRetryView and showFailedView depend on the views
        // that showLoading inflates.
        showLoading();
        loadAd();
    }
}
