/*
 * Shows a large native ad with an icon, media, title, body and action button. showAd copies the ad
 * text into these views once the ad is ready and loaded. It then registers all of them, with
 * rootView as the container, through the seven-argument registerViews overload, which in
 * NativeAdInstance requires a NativeAd. The base showAd runs afterward in every case.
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
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

public class BigAdViewInMainTop extends BaseContainerView {
    private AdIconView iconView;//左上角图标
    private MediaView mediaView;// 横幅广告 图片类型的广告在这显示（根据 设计图显示）
    private TextView titleView;// 广告title
    private TextView bodyView;// 广告文字描述
    private Button actionButton;
    /**
     * The registration container passed to registerViews as the ad's root view.
     */
    private RelativeLayout rootView;

    public BigAdViewInMainTop(Context context) {
        super(context);
        initViews();
    }


    private void initViews() {
        // All six fields depend on these IDs existing in the inflated layout. A missing ID leaves
        // its field null until showAd touches it.
        LayoutInflater.from(getContext()).inflate(R2.Layout.kb_big_adview_in_main_top_and_bottom_layout, this, true);
        iconView = findViewById(R2.Id.kb_theme_bottom_ad_adview_head_title_lefttop_icon);
        mediaView = findViewById(R2.Id.kb_theme_bottom_ad_adview_body);
        titleView = findViewById(R2.Id.kb_theme_bottom_ad_adview_title_head);
        bodyView = findViewById(R2.Id.kb_theme_bottom_ad_adview_head_title_body);
        actionButton = findViewById(R2.Id.kb_theme_bottom_ad_adview_footer);
        rootView = findViewById(R2.Id.rl_root_view);
    }

    @Override
    public void showAd(AdModel ad) {
        // Both conditions must hold before any view is filled or registered.
        if (ad.isReadyToShow() && ad.isLoaded()) {
            Log.e(AdLoadingHelper.getInstance().tag, "updateLayout: title=" + ad.getTitle() + "          nativeAdBase.getSubTitle()=" + ad.getSubTitle() + "      button=" + ad.getCallToAction());

            titleView.setText(ad.getTitle());
            bodyView.setText(ad.getSubTitle());

            actionButton.setText(ad.getCallToAction());
            // INVISIBLE keeps the button's slot when the ad has no call to action.
            actionButton.setVisibility(ad.isButtonVisible() ? View.VISIBLE : View.INVISIBLE);
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(actionButton);
            // Passes the icon view as well, so this uses the overload that binds both the media
            // and the icon. Only the button is clickable.
            ad.registerViews(rootView, mediaView, iconView, titleView, bodyView, actionButton, clickableViews);
        }
        // Runs regardless of the readiness check.
        super.showAd(ad);
    }
}
