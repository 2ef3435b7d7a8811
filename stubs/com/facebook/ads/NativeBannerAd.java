package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for Audience Network's NativeBannerAd (ad SDK, not available here); loading and answers
 * are in NativeAdBase.
 */
public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Ignores adIconView; Audience Network renders the ad icon into it.
     */
    public void registerViewForInteraction(View view, MediaView adIconView, List<View> clickableViews) {
        registerClicks(view, clickableViews);
    }
}
