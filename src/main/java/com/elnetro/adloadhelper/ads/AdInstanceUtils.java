package com.elnetro.adloadhelper.ads;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;

import java.util.List;

/**
 * Class that provides helper methods to interact with FB ad instances.
 */

public class AdInstanceUtils {
    /**
     * Get advertiser name
     *
     * @param bannerAd Native ad instance
     * @return String advertiser name or empty if none
     */
    public static String getAdvertiserName(NativeBannerAd bannerAd) {
        // A null ad and a null field both map to "", so callers can set text without checking for
        // null.
        String advertiserName = "";
        if (bannerAd != null)
            advertiserName = bannerAd.getAdvertiserName();

        return advertiserName == null ? "" : advertiserName;
    }

    /**
     * Get advertiser name
     *
     * @param nativeAd Native ad instance
     * @return String advertiser name or empty if none
     */
    public static String getAdvertiserName(NativeAd nativeAd) {
        String advertiserName = "";
        if (nativeAd != null)
            advertiserName = nativeAd.getAdvertiserName();

        return advertiserName == null ? "" : advertiserName;
    }

    /**
     * Get call to action
     *
     * @param nativeAd Native ad instance
     * @return String call to action text or empty if none
     */
    public static String getCallToAction(NativeAd nativeAd) {
        // Same rule as the getters above: a null ad or a missing call to action gives "".
        String adCallToAction = "";
        if (nativeAd != null)
            adCallToAction = nativeAd.getAdCallToAction();

        return adCallToAction == null ? "" : adCallToAction;
    }

    /**
     * Get call to action
     *
     * @param bannerAd Native banner ad instance
     * @return String call to action text or empty if none
     */
    public static String getCallToAction(NativeBannerAd bannerAd) {
        String adCallToAction = "";
        if (bannerAd != null)
            adCallToAction = bannerAd.getAdCallToAction();

        return adCallToAction == null ? "" : adCallToAction;
    }

    /**
     * Add ad choices view into layout
     *
     * @param adChoicesLayout Layout to put the UI in
     * @param nativeAd        Native ad instance
     */
    public static void addAdChoices(RelativeLayout adChoicesLayout, NativeAd nativeAd) {
        // A missing layout is logged and skipped; a missing ad is skipped without logging.
        if (adChoicesLayout == null) {
            Log.e("AdInstanceUtils", "adChoicesLayout==null");
            return;
        }
        if (nativeAd == null) return;
        // Old views are removed first, so repeated calls leave exactly one choices view in the
        // layout.
        if (adChoicesLayout.getChildCount() > 0) {
            adChoicesLayout.removeAllViews();
        }
        AdChoicesView adChoicesView = new AdChoicesView(adChoicesLayout.getContext(), nativeAd, true);
        adChoicesLayout.addView(adChoicesView);
    }

    /**
     * Add ad choices view into layout
     *
     * @param adChoicesLayout Layout to put the UI in
     * @param bannerAd        Native banner ad instance
     */
    public static void addAdChoices(RelativeLayout adChoicesLayout, NativeBannerAd bannerAd) {
        if (adChoicesLayout == null) {
            Log.e("AdInstanceUtils", "adChoicesLayout==null");
            return;
        }
        if (bannerAd == null) return;
        if (adChoicesLayout.getChildCount() > 0) {
            adChoicesLayout.removeAllViews();
        }
        AdChoicesView adChoicesView = new AdChoicesView(adChoicesLayout.getContext(), bannerAd, true);
        adChoicesLayout.addView(adChoicesView);
    }

    /**
     * Get body text
     *
     * @param nativeAd Native ad instance
     * @return String body text or empty if none
     */
    public static String getBodyText(NativeAd nativeAd) {
        // A null ad or a missing body text both give "".
        String adBodyText = "";
        if (nativeAd != null)
            adBodyText = nativeAd.getAdBodyText();

        return adBodyText == null ? "" : adBodyText;
    }

    /**
     * Get body text
     *
     * @param bannerAd Native banner ad instance
     * @return String body text or empty if none
     */
    public static String getBodyText(NativeBannerAd bannerAd) {
        String adBodyText = "";
        if (bannerAd != null)
            adBodyText = bannerAd.getAdBodyText();

        return adBodyText == null ? "" : adBodyText;
    }

    /**
     * Get ad star rating
     *
     * @param nativeAd Native ad instance
     * @return double star rating or 0.0 if none
     */
    public static double getStarRating(NativeAd nativeAd) {
        // Returns 0.0 both for a null ad and for a missing rating, so a real zero cannot be told
        // apart from either.
        NativeAdBase.Rating adStarRating = null;
        if (nativeAd != null) {
            adStarRating = nativeAd.getAdStarRating();

            if (adStarRating != null) return adStarRating.getValue();
        }

        return 0.0;
    }

    /**
     * Get whether it has call to action component or not
     *
     * @param nativeAd Native ad instance
     * @return boolean true if ad has call to action component, false otherwise
     */
    public static boolean hasCallToAction(NativeAd nativeAd) {
        // A null ad counts as having no call to action.
        return nativeAd != null && nativeAd.hasCallToAction();
    }

    /**
     * Get whether it has call to action component or not
     *
     * @param bannerAd Native banner ad instance
     * @return boolean true if ad has call to action component, false otherwise
     */
    public static boolean hasCallToAction(NativeBannerAd bannerAd) {
        return bannerAd != null && bannerAd.hasCallToAction();
    }

    /**
     * Register ad components for interaction
     *
     * @param nativeAd            Native ad instance
     * @param nativeAdContainer   Container viwe
     * @param nativeAdMedia       Ad media view
     * @param nativeAdIcon        Ad icon view
     * @param nativeAdTitle       Ad title view
     * @param nativeAdBody        Ad body view
     * @param nativeAdCallToAction Call of action view
     * @param clickableViewsList List of clickasble views
     */
    public static void registerViews(NativeAd nativeAd, View nativeAdContainer, MediaView nativeAdMedia,
                                     AdIconView nativeAdIcon, TextView nativeAdTitle, TextView nativeAdBody,
                                     Button nativeAdCallToAction, List<View> clickableViewsList) {
        // nativeAd must be non-null, unlike in the getters above. nativeAdContainer is not used.
        nativeAd.registerViewForInteraction(nativeAdCallToAction, nativeAdMedia, nativeAdIcon, clickableViewsList);

        // Tag the ad component views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * (No icon version) Register ad components for interaction
     *
     * @param nativeAd            Native ad instance
     * @param nativeAdContainer   Container viwe
     * @param nativeAdMedia       Ad media view
     * @param nativeAdTitle       Ad title view
     * @param nativeAdBody        Ad body view
     * @param nativeAdCallToAction Call of action view
     * @param clickableViewsList Clickable view list
     */
    public static void registerViews(NativeAd nativeAd, View nativeAdContainer, MediaView nativeAdMedia,
                                     TextView nativeAdTitle, TextView nativeAdBody,
                                     Button nativeAdCallToAction, List<View> clickableViewsList) {
        // Same as the icon version without the icon, so no view is tagged as the icon.
        nativeAd.registerViewForInteraction(nativeAdCallToAction, nativeAdMedia, clickableViewsList);

        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * (Ultra simple version) Register ad components for interaction
     *
     * @param nativeAd            Native ad instance
     * @param nativeAdContainer   Container viwe
     * @param nativeAdMedia       Ad media view
     * @param nativeAdTitle       Ad title view
     * @param nativeAdCallToAction Call of action view
     * @param clickableViewsList Clickable view list
     */
    public static void registerViews(NativeAd nativeAd, View nativeAdContainer, MediaView nativeAdMedia,
                                     TextView nativeAdTitle, Button nativeAdCallToAction,
                                     List<View> clickableViewsList) {
        // In this variant the body text is neither registered nor tagged.
        nativeAd.registerViewForInteraction(nativeAdCallToAction, nativeAdMedia, clickableViewsList);

        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * (Native banner version) Register ad components for interaction
     *
     * @param nativeAd            Native banner ad instance
     * @param nativeAdIcon        Ad icon view
     * @param nativeAdCallToAction Call of action view
     * @param clickableViewsList Clickable view list
     */
    public static void registerViews(NativeBannerAd nativeAd, AdIconView nativeAdIcon,
                                     Button nativeAdCallToAction,
                                     List<View> clickableViewsList) {
        // Registers views only and sets no component tags. nativeAd must be non-null.
        nativeAd.registerViewForInteraction(nativeAdCallToAction, nativeAdIcon, clickableViewsList);
    }
}
