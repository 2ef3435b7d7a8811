/*
 * Builds the popup ad view. When the ad is ready and loaded, showAd sets title, body and button
 * text, then lets setRateView decide between a five-star rating row and a subtitle line. After
 * that, it registers the views with popView as the container through the registerViews overload
 * that takes an icon. getRating in NativeAdInstance always casts to NativeAd, so this layout
 * expects a NativeAd. The base showAd runs last in every case.
 */
package com.elnetro.adloadhelper.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.R2;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

public class BigAdViewPopLayout extends BaseContainerView {
    private View popView;// 广告主视图
    private AdIconView iconView;
    private MediaView mediaView;// 横幅广告 图片类型的广告在这显示（根据 设计图显示）
    private TextView titleView;// 广告title
    private TextView bodyView;// 广告文字描述
    private TextView subtitleView;// 广告subtitle
    private Button actionButton;// 广告按钮
    private LinearLayout rateLayout;
    private ImageView star1;// 星级评分
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private String tag = "BigAdViewLayout";
    public BigAdViewPopLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the layout and caches every view showAd and setRateView use. The star fields must
     * be set before the first rated ad arrives.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R2.Layout.kb_big_adview_pop_layout, this, true);
        mediaView = findViewById(R2.Id.ad_mediaview_content);
        iconView = findViewById(R2.Id.ad_little_icon_content);
        titleView = findViewById(R2.Id.ad_adview_title);
        bodyView = findViewById(R2.Id.ad_adview_body);
        actionButton = findViewById(R2.Id.ad_view_btn);
        popView = findViewById(R2.Id.big_ad_view_pop);

        subtitleView = findViewById(R2.Id.ad_adview_subtitle);
        rateLayout = findViewById(R2.Id.ll_ad_rate);
        star1 = findViewById(R2.Id.iv_ad_xing_1);
        star2 = findViewById(R2.Id.iv_ad_xing_2);
        star3 = findViewById(R2.Id.iv_ad_xing_3);
        star4 = findViewById(R2.Id.iv_ad_xing_4);
        star5 = findViewById(R2.Id.iv_ad_xing_5);
    }

    @Override
    public void showAd(AdModel ad) {
        if (ad.isReadyToShow() && ad.isLoaded()) {
            Log.e(AdLoadingHelper.getInstance().tag, "updateLayout: title=" + ad.getTitle() + "          nativeAdBase.getSubTitle()=" + ad.getSubTitle() + "      button=" + ad.getCallToAction());
            // 设置文字
            titleView.setText(ad.getTitle());
            // The subtitle goes into the body line here, even when setRateView later shows or
            // hides the separate subtitle view.
            bodyView.setText(ad.getSubTitle());
            // The button's visibility is not changed in this class, unlike the other layouts.
            actionButton.setText(ad.getCallToAction());
            // Runs before registration, so the rating row or subtitle is settled before the views
            // are bound to the ad.
            setRateView(ad);
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(actionButton);
            // popView is the registration root, and only the action button is passed as clickable.
            ad.registerViews(popView, mediaView, iconView, titleView, bodyView, actionButton, clickableViews);
        }
        super.showAd(ad);
    }

    /**
     * A rating of zero or less shows the subtitle line instead of stars. A positive rating shows
     * the stars and hides the subtitle line.
     */
    private void setRateView(AdModel ad) {
        String subTitle = ad.getSubTitle();
        double rate = ad.getRating();
        // 此广告没有评分
        if (rate <= 0) {
            // With no rating, the star row is removed. The subtitle line appears only if the
            // subtitle has text, so a null or empty subtitle hides both rows.
            rateLayout.setVisibility(GONE);
            if (TextUtils.isEmpty(subTitle)) {
                subtitleView.setVisibility(GONE);
            } else {
                subtitleView.setText(subTitle);
                subtitleView.setVisibility(VISIBLE);
            }
            // Returns early so the star images are left unchanged when there is no rating.
            return;
        } else {
            rateLayout.setVisibility(VISIBLE);
            subtitleView.setVisibility(GONE);
        }

        // 此广告有评分


        if (rate < 1) {
            // Stars follow one pattern: whole units get ad_xing_1, a fractional part gets
            // ad_xing_2 on the next star, and the rest get ad_xing_3. For example, 0.4 gives star1
            // ad_xing_2 and the others ad_xing_3.
            star1.setImageResource(R2.Drawable.ad_xing_2);
            star2.setImageResource(R2.Drawable.ad_xing_3);
            star3.setImageResource(R2.Drawable.ad_xing_3);
            star4.setImageResource(R2.Drawable.ad_xing_3);
            star5.setImageResource(R2.Drawable.ad_xing_3);
        } else if (rate == 1) {
            star1.setImageResource(R2.Drawable.ad_xing_1);
            star2.setImageResource(R2.Drawable.ad_xing_3);
            star3.setImageResource(R2.Drawable.ad_xing_3);
            star4.setImageResource(R2.Drawable.ad_xing_3);
            star5.setImageResource(R2.Drawable.ad_xing_3);
        } else if (rate > 1 && rate < 2) {
            // Between 1 and 2 exclusive, e.g. 1.5: star1 ad_xing_1, star2 ad_xing_2, stars 3 to 5
            // ad_xing_3.
            star1.setImageResource(R2.Drawable.ad_xing_1);
            star2.setImageResource(R2.Drawable.ad_xing_2);
            star3.setImageResource(R2.Drawable.ad_xing_3);
            star4.setImageResource(R2.Drawable.ad_xing_3);
            star5.setImageResource(R2.Drawable.ad_xing_3);
        } else if (rate == 2) {
            star1.setImageResource(R2.Drawable.ad_xing_1);
            star2.setImageResource(R2.Drawable.ad_xing_1);
            star3.setImageResource(R2.Drawable.ad_xing_3);
            star4.setImageResource(R2.Drawable.ad_xing_3);
            star5.setImageResource(R2.Drawable.ad_xing_3);
        } else if (rate > 2 && rate < 3) {
            star1.setImageResource(R2.Drawable.ad_xing_1);
            star2.setImageResource(R2.Drawable.ad_xing_1);
            star3.setImageResource(R2.Drawable.ad_xing_2);
            star4.setImageResource(R2.Drawable.ad_xing_3);
            star5.setImageResource(R2.Drawable.ad_xing_3);
        } else if (rate == 3) {
            star1.setImageResource(R2.Drawable.ad_xing_1);
            star2.setImageResource(R2.Drawable.ad_xing_1);
            star3.setImageResource(R2.Drawable.ad_xing_1);
            star4.setImageResource(R2.Drawable.ad_xing_3);
            star5.setImageResource(R2.Drawable.ad_xing_3);

        } else if (rate > 3 && rate < 4) {
            // For example, 3.5: stars 1 to 3 ad_xing_1, star4 ad_xing_2, star5 ad_xing_3.
            star1.setImageResource(R2.Drawable.ad_xing_1);
            star2.setImageResource(R2.Drawable.ad_xing_1);
            star3.setImageResource(R2.Drawable.ad_xing_1);
            star4.setImageResource(R2.Drawable.ad_xing_2);
            star5.setImageResource(R2.Drawable.ad_xing_3);
        } else if (rate == 4) {
            star1.setImageResource(R2.Drawable.ad_xing_1);
            star2.setImageResource(R2.Drawable.ad_xing_1);
            star3.setImageResource(R2.Drawable.ad_xing_1);
            star4.setImageResource(R2.Drawable.ad_xing_1);
            star5.setImageResource(R2.Drawable.ad_xing_3);

        } else if (rate > 4 && rate < 5) {
            star1.setImageResource(R2.Drawable.ad_xing_1);
            star2.setImageResource(R2.Drawable.ad_xing_1);
            star3.setImageResource(R2.Drawable.ad_xing_1);
            star4.setImageResource(R2.Drawable.ad_xing_1);
            star5.setImageResource(R2.Drawable.ad_xing_2);
        } else {
            // Any rate of 5 or more lands here and fills all five stars with ad_xing_1. So does
            // NaN, because every comparison above is false for it.
            star1.setImageResource(R2.Drawable.ad_xing_1);
            star2.setImageResource(R2.Drawable.ad_xing_1);
            star3.setImageResource(R2.Drawable.ad_xing_1);
            star4.setImageResource(R2.Drawable.ad_xing_1);
            star5.setImageResource(R2.Drawable.ad_xing_1);
        }
    }
}
