package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for Audience Network's NativeAd (ad SDK, not available here); loading and answers are
 * in NativeAdBase. Only a full native ad carries a star rating.
 */
public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public NativeAdBase.Rating getAdStarRating() {
        // A rating of 0 or less, or no fill, gives null.
        return fill == null || fill.starRating <= 0 ? null : new NativeAdBase.Rating(fill.starRating);
    }

    /**
     * Both overloads ignore the media and icon views; they only set click listeners on the views.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        registerClicks(view, clickableViews);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        registerClicks(view, clickableViews);
    }
}
