/*
 * Shows one keyboard theme full screen. onCreate reads the image and download URLs from the
 * launching intent's "bundle_data_name" bundle, then builds the views, loads the image and
 * attaches a banner unless GiftPrefs reports ad-free. Tapping the download view opens a store page
 * for the theme package, or the raw URL as a fallback, and logs a download event to Flurry, and
 * also to Answers when Fabric is initialized. Tapping the background or pressing back slides the
 * layout off screen and then finishes.
 */
package com.brinedor.fotoime.ui;

import android.animation.Animator;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.AdLayoutStatic;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.utils.GiftPrefs;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class ThemeDetailActivity extends Activity {

    private static final String TAG = ThemeDetailActivity.class.getSimpleName();
    private SimpleDraweeView themeImage;
    private String bigImageUrl;
    private String downloadUrl;
    private RelativeLayout adContainer;
    private LinearLayout downloadView;
    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ThemeDetailActivity, onCreate");
        // loadBundleData must run before initViews, because initViews reads bigImageUrl and
        // downloadUrl to decide what to show.
        loadBundleData();
        initViews();
        AdLoadingHelper.getInstance().onActivityCreated(this,"YOUR_PLACEMENT_ID");


    }

    private void loadBundleData(){

        // Any failure here, such as a missing bundle, is swallowed and leaves both URLs null.
        // initViews then shows no image, no ad and no download action.
        try{
            Bundle bundleData = getIntent().getBundleExtra("bundle_data_name");

            bigImageUrl = bundleData.getString("theme_big_image_url");
            downloadUrl = bundleData.getString("theme_download_url");
        }catch (Exception e){
        }
    }
    /**
     * Created on the first showAd call and reused by any later call.
     */
    private AdLayoutStatic adView;
    private void showAd(final RelativeLayout adContainer) {

        // The container stays GONE until onAdLoaded shows it, so a failed or retryable load leaves
        // it hidden.
        if(adView == null){
            adView=new AdLayoutStatic(this, new BaseContainerView(this),"YOUR_BANNER_PLACEMENT_ID",new AdLoadListener() {
                @Override
                public void onAdLoaded(AdModel ad) {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailed(AdModel ad) {

                }

                @Override
                public void onAdRetryable(AdModel ad) {

                }
            });
        }
        adContainer.removeAllViews();
        // A view can have only one parent, so the reused banner is detached from any earlier
        // container before it is added; otherwise addView would throw.
        if(adView.getParent() != null){
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
        adContainer.addView(adView);
        // After addView the banner carries RelativeLayout params generated by the container, which
        // is why this cast holds. The rule centres the banner in the container.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(layoutParams);


    }

    private void initViews() {

        setContentView(R.layout.show_keyboard_theme);
        rootLayout = (RelativeLayout)findViewById(R.id.foto_show_relative_layout);
        // A tap on the background closes the screen the same way the back key does.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    slideOut();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        adContainer = (RelativeLayout) findViewById(R.id.show_keyboard_theme_linearlayout);
        themeImage = (SimpleDraweeView)findViewById(R.id.foto_theme_detail_view);
        downloadView = (LinearLayout)findViewById(R.id.show_keyboard_theme_downloadview);
        GenericDraweeHierarchy h= themeImage.getHierarchy();
        // A failure while setting the placeholder is only logged, and the image still loads from
        // the URL below.
        try {
            h.setPlaceholderImage(R.drawable.foto_image_loading);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        adContainer.setVisibility(View.GONE);
        // With no image URL, only the placeholder shows: no ad is requested and the download view
        // gets no click action.
        if(bigImageUrl != null){
            themeImage.setImageURI(Uri.parse(bigImageUrl));

            if(!GiftPrefs.isAdFree()){
                showAd(adContainer);
            }
            downloadView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(downloadUrl != null){
                        // The theme package name follows the last "=" of the download URL
                        try{
                            // For example, "...details?id=com.x.theme" gives "com.x.theme". With
                            // no "=", lastIndexOf returns -1, so the whole URL is used. If opening
                            // the store page throws, the URL is opened as a link instead.
                            String themPkg = downloadUrl.substring(downloadUrl.lastIndexOf("=") + 1,downloadUrl.length());
                            ThemeUtils.openMarketPage(ThemeDetailActivity.this, themPkg);
                        }catch(Exception e){
                            ThemeUtils.openUrl(ThemeDetailActivity.this, downloadUrl);
                        }

                        if(bigImageUrl != null){
							// The name is the text between the last "/" and the last ".", e.g.
							// ".../summer_12.jpg" gives "summer_12"; with no "." after the last "/"
							// (a "res:///<id>" image) it runs to the end.
							int nameStart = bigImageUrl.lastIndexOf("/") + 1;
							int nameEnd = bigImageUrl.lastIndexOf(".");
							// If the URL has no "/", nameStart is 0 and the name begins at the
							// start of the string.
							String name = bigImageUrl.substring(nameStart, nameEnd < nameStart ? bigImageUrl.length() : nameEnd);
							HashMap<String, String> flurryMap = new HashMap<String, String>();
							flurryMap.put("themeNameAndId", name);
							FlurryAgent.logEvent("DOWNLOAD_APK_THEME",flurryMap);
							
							if (Fabric.isInitialized()) {
								Answers.getInstance().logCustom(new CustomEvent("DOWNLOAD_APK_THEME").putCustomAttribute("themeNameAndId", name));
							}
                            
                        }

                    }

                }

            });
        }
    }
    public void slideOut(){
        // Moves the root layout down by its own height, which takes it fully off the bottom of the
        // screen.
        rootLayout.animate()
                .translationY(rootLayout.getHeight())
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Finishing on both end and cancel closes the activity even when the
                        // animation is interrupted.
                        ThemeDetailActivity.this.finish();

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        ThemeDetailActivity.this.finish();

                    }
                }).start();
    }

    @Override
    public void onBackPressed() {
        try{
            slideOut();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // The ad helper is told before super.onDestroy. The container is then cleared so the
        // banner no longer sits in this activity's views.
        AdLoadingHelper.getInstance().onActivityDestroyed(this,"YOUR_PLACEMENT_ID");
        super.onDestroy();
        if(adContainer != null){
            adContainer.removeAllViews();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);

    }

    @Override
    protected void onStop() {
        // Ends the Flurry session before super.onStop, mirroring onStart, which opens it after
        // super.onStart.
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

}
