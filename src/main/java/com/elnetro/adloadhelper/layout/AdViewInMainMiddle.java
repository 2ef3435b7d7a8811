/*
 * Inflates a container with a media view, a title and a footer button. When showAd receives a
 * loaded ad, it fills these views and registers them with the ad through the media-and-title
 * registerViews overload. The parent showAd runs in every case.
 */
package com.elnetro.adloadhelper.layout;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.R2;
import com.facebook.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

public class AdViewInMainMiddle extends BaseContainerView {
    private MediaView mediaView;
    private TextView titleView;
    private Button footerButton;
    private RelativeLayout rootView;

    public AdViewInMainMiddle(Context context) {
        super(context);
        // Views are looked up in the constructor, so the fields are set before any showAd call.
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R2.Layout.kb_ad_view_in_main_middle_layout, this, true);
        mediaView = findViewById(R2.Id.kb_theme_bottom_ad_adview_body);
        titleView = findViewById(R2.Id.kb_theme_bottom_ad_adview_title_head);
        footerButton = findViewById(R2.Id.kb_theme_bottom_ad_adview_footer);
        rootView = findViewById(R2.Id.rl_root_view);
    }

    @Override
    public void showAd(AdModel ad) {
        // Views are filled only when the ad is both ready to show and loaded. Otherwise they keep
        // whatever they held before.
        if (ad.isReadyToShow() && ad.isLoaded()) {
            Log.e(AdLoadingHelper.getInstance().tag, "updateLayout: title=" + ad.getTitle() + "      button=" + ad.getCallToAction());

            titleView.setText(ad.getTitle());

            footerButton.setText(ad.getCallToAction());
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when an ad has no call to action.
            footerButton.setVisibility(ad.isButtonVisible()? View.VISIBLE: View.INVISIBLE);
            List<View> clickableViews = new ArrayList<>();
            // Only the footer button is passed as clickable.
            clickableViews.add(footerButton);
            ad.registerViews(rootView, mediaView, titleView, footerButton, clickableViews);
        }
        // The base showAd runs even when the ad was not ready, so whatever it does is not tied to
        // the fill above.
        super.showAd(ad);
    }
}
