/*
 * Adapts a loaded Facebook native ad to the NativeView getters and registerViews calls that the
 * container layouts use. Each text and visibility getter branches on config.getAdType(). Type 2
 * casts getNextAd() to NativeBannerAd, type 1 casts it to NativeAd, and the work is handed to
 * AdInstanceUtils. Any other type falls back to the inherited implementation. The layouts read
 * these getters first and then call one registerViews overload, and the overload chosen fixes
 * which ad class getNextAd() must hold. The ad objects, load states and timestamps printed by
 * toString are inherited, not declared here.
 */
package com.elnetro.adloadhelper.ads.banner;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.bean.AdConfig;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;

import java.util.List;

/**
 * FaceBook Native ad
 */
public class NativeAdInstance extends NativeView {
    /**
     * Label printed by toString; nothing else in this class reads it.
     */
    private String tag = "RacingInstance";

    public NativeAdInstance(Context context, AdConfig adConfig) {
        super(context, adConfig);
    }

    /**
     * Passes the container that will display the ad and the load callback to NativeView.
     */
    public NativeAdInstance(Context context, AdConfig adConfig, BaseContainerView adContainer, AdLoadListener listener) {
        super(context, adConfig, adContainer, listener);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    // ad type 2: native banner ad, ad type 1: native ad
    @Override
    public String getTitle() {

        // Type 2 and type 1 cast to different classes with no instanceof check, so adType must
        // match the class of the ad returned by getNextAd(). Otherwise the cast throws
        // ClassCastException.
        if (config.getAdType() == 2) {
            return com.elnetro.adloadhelper.ads.AdInstanceUtils.getAdvertiserName((NativeBannerAd) getNextAd());
        } else if (config.getAdType() == 1) {
            return com.elnetro.adloadhelper.ads.AdInstanceUtils.getAdvertiserName((NativeAd) getNextAd());
        } else {
            // Any adType other than 1 or 2 keeps the parent's title.
            return super.getTitle();
        }
    }

    @Override
    public String getSubTitle() {
        // The ad's body text serves as the subtitle, using the same adType dispatch as getTitle.
        if (config.getAdType() == 2) {
            return com.elnetro.adloadhelper.ads.AdInstanceUtils.getBodyText((NativeBannerAd) getNextAd());
        } else if (config.getAdType() == 1) {
            return com.elnetro.adloadhelper.ads.AdInstanceUtils.getBodyText((NativeAd) getNextAd());
        } else {
            return super.getSubTitle();
        }
    }

    @Override
    public String getCallToAction() {
        // Same adType dispatch; the button label comes from the ad's call-to-action text.
        if (config.getAdType() == 2) {
            return com.elnetro.adloadhelper.ads.AdInstanceUtils.getCallToAction((NativeBannerAd) getNextAd());
        } else if (config.getAdType() == 1) {
            return com.elnetro.adloadhelper.ads.AdInstanceUtils.getCallToAction((NativeAd) getNextAd());
        } else {
            return super.getCallToAction();
        }
    }

    @Override
    public boolean isButtonVisible() {
        // The layouts map this to VISIBLE or INVISIBLE. The button therefore shows only when the
        // ad supplies a call to action.
        if (config.getAdType() == 2) {
            return com.elnetro.adloadhelper.ads.AdInstanceUtils.hasCallToAction((NativeBannerAd) getNextAd());
        } else if (config.getAdType() == 1) {
            return com.elnetro.adloadhelper.ads.AdInstanceUtils.hasCallToAction((NativeAd) getNextAd());
        } else {
            return super.isButtonVisible();
        }
    }

    @Override
    public double getRating() {
        // Casts to NativeAd with no adType branch, so callers must hold a NativeAd when asking for
        // a rating. BigAdViewPopLayout is the caller here.
        return com.elnetro.adloadhelper.ads.AdInstanceUtils.getStarRating((NativeAd) getNextAd());
    }

    @Override
    public void bindLayout(RelativeLayout relativeLayout) {
        // For types 1 and 2, the AdChoices element is added to the layout before the parent
        // binding runs. Other types get only the parent binding.
        if (config.getAdType() == 2) {
            com.elnetro.adloadhelper.ads.AdInstanceUtils.addAdChoices(relativeLayout, (NativeBannerAd) getNextAd());
        } else if (config.getAdType() == 1) {
            com.elnetro.adloadhelper.ads.AdInstanceUtils.addAdChoices(relativeLayout, (NativeAd) getNextAd());
        }
        // Runs for every adType, after any AdChoices insertion.
        super.bindLayout(relativeLayout);
    }

    @Override
    public void registerViews(View container, MediaView mediaView, AdIconView adIconViewRoot, TextView titleView, TextView bodyView, Button footerButton, List<View> clickableViews) {
        // Overload with icon, media, title and body, called by BigAdViewInMainTop and
        // BigAdViewPopLayout. The ad must be a NativeAd.
        com.elnetro.adloadhelper.ads.AdInstanceUtils.registerViews((NativeAd) getNextAd(), container, mediaView, adIconViewRoot, titleView, bodyView, footerButton, clickableViews);
    }

    @Override
    public void registerViews(View container, MediaView mediaView, TextView titleView, TextView bodyView, Button footerButton, List<View> clickableViews) {
        // Overload without an icon, called by BigAdViewInThemeCustomize. The ad must be a
        // NativeAd.
        com.elnetro.adloadhelper.ads.AdInstanceUtils.registerViews((NativeAd) getNextAd(), container, mediaView, titleView, bodyView, footerButton, clickableViews);
    }

    @Override
    public void registerViews(View container, MediaView mediaView, TextView titleView, Button footerButton, List<View> clickableViews) {
        // Overload with media and title only, called by AdViewInMainMiddle. The ad must be a
        // NativeAd.
        com.elnetro.adloadhelper.ads.AdInstanceUtils.registerViews((NativeAd) getNextAd(), container, mediaView, titleView, footerButton, clickableViews);
    }

    @Override
    public void registerViews(AdIconView adIconViewRoot, Button footerButton, List<View> clickableViews) {
        // This is the only overload that casts to NativeBannerAd. It takes no media view, matching
        // the icon-only BannerAdViewTypeLayout.
        com.elnetro.adloadhelper.ads.AdInstanceUtils.registerViews((NativeBannerAd) getNextAd(), adIconViewRoot, footerButton, clickableViews);
    }

    @Override
    public String toString() {
        // Debug dump of the inherited state. The labels are fixed text and do not always match
        // field names; for example, loadStep is printed as currentShowAdKind.
        return "RacingInstance{" +
                "TAG='" + tag + '\'' +
                ", fbNativeAd=" + primaryNativeAd +
                ", fbNativeBannerAd=" + primaryBannerAd +
                ", fbHighNativeAd=" + secondaryNativeAd +
                ", fbHighNativeBannerAd=" + secondaryBannerAd +
                ", fbAdView=" + fbPrimaryAdView +
                ", highFbAdView=" + fbSecondaryAdView +
                ", admobAdView=" + admobPrimaryAdView +
                ", heightAdmobAdView=" + admobSecondaryAdView +
                ", fbAdViewStatus=" + fbPrimaryState +
                ", fbAdViewLoadingStartTime=" + fbPrimaryStartTime +
                ", fbAdViewLastLoadedTime=" + fbPrimaryLoadedTime +
                ", highFbAdViewStatus=" + fbSecondaryState +
                ", highFbAdLoadingStartTime=" + fbSecondaryStartTime +
                ", highFbAdLastLoadedTime=" + fbSecondaryLoadedTime +
                ", admobAdViewStatus=" + admobPrimaryState +
                ", admobAdLoadingStartTime=" + admobPrimaryStartTime +
                ", admobAdLastLoadedTime=" + admobPrimaryLoadedTime +
                ", highAdmobAdViewStatus=" + admobSecondaryState +
                ", highAdmobLoadingStartTime=" + admobSecondaryStartTime +
                ", highAdmobLastLoadedTime=" + admobSecondaryLoadedTime +
                ", currentShowAdKind=" + loadStep +
                ", listener=" + listener +
                ", adCacheNode=" + config +
                ", adContainer=" + containerView +
                ", adViewContext=" + context +
                '}';
    }
}
