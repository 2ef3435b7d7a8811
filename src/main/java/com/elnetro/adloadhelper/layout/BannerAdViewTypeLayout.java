/*
 * Builds the bottom banner container: an icon, a title, a body line and an action button. showAd
 * fills the text from the ad and registers the icon and button through the icon-only registerViews
 * overload. In NativeAdInstance that overload expects a NativeBannerAd. The base showAd always
 * runs afterward.
 */
package com.elnetro.adloadhelper.layout;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.R2;
import com.facebook.ads.AdIconView;

import java.util.ArrayList;
import java.util.List;

public class BannerAdViewTypeLayout extends BaseContainerView {
    private LinearLayout clickArea;
    private Button actionButton;
    private TextView titleView;
    private TextView bodyView;
    private AdIconView iconView;

    public BannerAdViewTypeLayout(Context context) {
        super(context);
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R2.Layout.kb_theme_bottom_banner_adview_type_layout, this, true);
        iconView = findViewById(R2.Id.ad_adview_image);
        bodyView = findViewById(R2.Id.ad_adview_body);
        titleView = findViewById(R2.Id.ad_adview_title);
        actionButton = findViewById(R2.Id.ad_adview_btn);
        clickArea = findViewById(R2.Id.ad_adview_click_area);
    }

    @Override
    public void showAd(AdModel ad) {
        // Fills and registers only when the ad is both ready and loaded. Otherwise the previous
        // contents remain.
        if (ad.isReadyToShow() && ad.isLoaded()) {
            Log.e(AdLoadingHelper.getInstance().tag, "updateLayout: title=" + ad.getTitle() + "          nativeAdBase.getSubTitle()=" + ad.getSubTitle() + "      button=" + ad.getCallToAction());

            titleView.setText(ad.getTitle());
            // The ad's subtitle, which NativeAdInstance takes from its body text, goes into the
            // body line.
            bodyView.setText(ad.getSubTitle());

            actionButton.setText(ad.getCallToAction());
            // INVISIBLE keeps the button's space when the ad has no call to action.
            actionButton.setVisibility(ad.isButtonVisible() ? View.VISIBLE : View.INVISIBLE);
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(actionButton);
            // No media or root view is passed, only the icon, the button and the clickable list,
            // which holds just the button.
            ad.registerViews(iconView, actionButton, clickableViews);
        }
        // Called whether or not the ad was shown above.
        super.showAd(ad);
    }
}
