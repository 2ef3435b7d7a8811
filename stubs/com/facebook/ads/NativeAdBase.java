package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Audience Network's NativeAdBase (ad SDK, not available here). There is no ad server:
 * a load answers later on the main looper, never inside loadAd, with no fill, unless a test called
 * fillNextLoad first; then that one load fills with the texts the test gave. Clicking a view
 * registered for interaction reports onAdClicked.
 */
public abstract class NativeAdBase implements Ad {
    private static NativeAdBase.Fill nextFill;

    protected NativeAdBase.Fill fill;
    private NativeAdListener adListener;
    private boolean destroyed;
    private final List<View> registeredViews = new ArrayList<>();

    /**
     * Context and placement are ignored; no request is ever made.
     */
    public NativeAdBase(Context context, String placementId) {
    }

    /**
     * Makes the next native load (of any placement) fill with these texts; a star rating of 0 or
     * less means the ad has none.
     */
    public static void fillNextLoad(String advertiserName, String bodyText, String callToAction, double starRating) {
        nextFill = new NativeAdBase.Fill(advertiserName, bodyText, callToAction, starRating);
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(NativeAdBase.MediaCacheFlag mediaCacheFlag) {
        // The pending fill is taken and cleared at the call, and any earlier fill is dropped.
        // isAdLoaded is false and the getters give null until the posted answer runs. A second
        // loadAd without a new fillNextLoad answers with no fill.
        final NativeAdBase.Fill answer = nextFill;
        nextFill = null;
        fill = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // fill is set even when no listener is registered, so the getters work for a load
                // nobody listens to.
                fill = answer;
                if (adListener == null) {
                    return;
                }
                if (answer == null) {
                    adListener.onError(NativeAdBase.this, AdError.NO_FILL);
                } else {
                    adListener.onAdLoaded(NativeAdBase.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        fill = null;
        unregisterView();
    }

    public boolean isAdLoaded() {
        return fill != null;
    }

    public String getAdvertiserName() {
        return fill == null ? null : fill.advertiserName;
    }

    public String getAdBodyText() {
        return fill == null ? null : fill.bodyText;
    }

    public String getAdCallToAction() {
        return fill == null ? null : fill.callToAction;
    }

    public boolean hasCallToAction() {
        return fill != null && !TextUtils.isEmpty(fill.callToAction);
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            // Setting null also removes any click listener the app itself had set on these views.
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    /** Clicks on the given views (or on the ad view when none are given) report onAdClicked. */
    protected void registerClicks(View adView, List<View> clickableViews) {
        unregisterView();
        // Each registration first drops the previous one and replaces the views' own click
        // listeners; null entries are skipped.
        for (View view : clickableViews != null ? clickableViews : Collections.singletonList(adView)) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener != null) {
                        adListener.onAdClicked(NativeAdBase.this);
                    }
                }
            });
            registeredViews.add(view);
        }
    }

    protected static class Fill {
        final String advertiserName;
        final String bodyText;
        final String callToAction;
        final double starRating;

        Fill(String advertiserName, String bodyText, String callToAction, double starRating) {
            this.advertiserName = advertiserName;
            this.bodyText = bodyText;
            this.callToAction = callToAction;
            this.starRating = starRating;
        }
    }

    public static class Rating {
        private final double value;

        public Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    public enum MediaCacheFlag {
        ALL
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_CALL_TO_ACTION;

        /** Marks which part of the ad a view shows. */
        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setTag(tag);
            }
        }
    }
}
