/*
 * Fills the theme-detail ad view with title, body, media and button from a loaded ad. It registers
 * them through the registerViews overload that takes no icon, so no icon view is bound. The base
 * showAd is called afterward whether or not the ad was ready.
 */
package com.elnetro.adloadhelper.layout;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.R2;
import com.facebook.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题详情的广告View
 */
public class BigAdViewInThemeCustomize extends BaseContainerView {
    private TextView titleView;
    private TextView bodyView;
    private MediaView mediaView;// 横幅广告 图片类型的广告在这显示（根据 设计图显示）
    private Button actionButton;
    /**
     * A plain View, because registerViews only needs it as the container.
     */
    private View rootView;
    public BigAdViewInThemeCustomize(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R2.Layout.kb_big_adview_in_theme_customize_layout_2, this, true);
        titleView = findViewById(R2.Id.ad_adview_title);
        bodyView = findViewById(R2.Id.ad_adview_body);
        actionButton = findViewById(R2.Id.ad_adview_btn);
        mediaView = findViewById(R2.Id.ad_adview_mediaview);
        rootView = findViewById(R2.Id.rootview);
    }

    @Override
    public void showAd(AdModel ad) {
        // Skips filling and registration unless the ad is ready and loaded.
        if (ad.isReadyToShow() && ad.isLoaded()) {
            Log.e(AdLoadingHelper.getInstance().tag, "updateLayout: title=" + ad.getTitle() + "          nativeAdBase.getSubTitle()=" + ad.getSubTitle() + "      button=" + ad.getCallToAction());

            titleView.setText(ad.getTitle());
            bodyView.setText(ad.getSubTitle());
            actionButton.setText(ad.getCallToAction());
            // The button stays in the layout but is hidden when isButtonVisible is false.
            actionButton.setVisibility(ad.isButtonVisible() ? View.VISIBLE : View.INVISIBLE);
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(actionButton);
            // Passes rootView and mediaView but no icon. Only the button is registered as
            // clickable.
            ad.registerViews(rootView, mediaView, titleView, bodyView, actionButton, clickableViews);
        }
        // Always reached, including when the ad was not ready.
        super.showAd(ad);
    }
}
