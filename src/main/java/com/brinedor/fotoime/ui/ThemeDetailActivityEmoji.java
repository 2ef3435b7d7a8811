/*
 * Shows a single theme image full screen, with an optional banner and a download action. onCreate
 * reads the image and download URLs from the intent's "bundle_data_name" bundle, then builds the
 * views from them. A tap on the download view opens the theme's store page, or the raw URL if that
 * throws, and records a "DOWNLOAD_APK_THEME" event with a name taken from the image URL. A tap on
 * the background or the back key slides the layout off screen before finishing. The ad helper is
 * notified in onCreate and onDestroy, and Flurry sessions follow onStart and onStop.
 */
package com.brinedor.fotoime.ui;

import android.animation.Animator;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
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

public class ThemeDetailActivityEmoji extends Activity {

    private static final String TAG = ThemeDetailActivityEmoji.class.getSimpleName();
    private SimpleDraweeView themeImage;
    private String bigImageUrl;
    private String downloadUrl;
    private RelativeLayout adContainer;
    private LinearLayout downloadView;
    private RelativeLayout rootLayout;

    @Override
    protected void onStart() {
        super.onStart();
        // The session is opened after super.onStart, and onStop closes it before super.onStop.
        FlurryAgent.onStartSession(this);

    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews depends on the two URL fields, so the bundle is read first.
        loadBundleData();
        initViews();
        AdLoadingHelper.getInstance().onActivityCreated(this,"YOUR_PLACEMENT_ID");


    }

    private void loadBundleData(){

        Bundle bundleData = getIntent().getBundleExtra("bundle_data_name");

        bigImageUrl = bundleData.getString("theme_big_image_url");
        downloadUrl = bundleData.getString("theme_download_url");
    }

    private void initViews() {

        setContentView(R.layout.show_keyboard_theme);
        rootLayout = (RelativeLayout)findViewById(R.id.foto_show_relative_layout);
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
        // The ad area starts hidden and only appears once a banner actually loads.
        adContainer.setVisibility(View.GONE);
        GenericDraweeHierarchy h= themeImage.getHierarchy();
        try {
            // A placeholder failure is only logged; it does not stop the image from loading.
            h.setPlaceholderImage(R.drawable.foto_image_loading);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Without an image URL, the screen keeps the placeholder, requests no ad and leaves the
        // download view without a click action.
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
                            // For example, "...?id=com.x.theme" yields "com.x.theme"; when the URL
                            // has no "=", the index is -1 + 1 = 0 and the whole URL is passed. The
                            // catch falls back to opening downloadUrl as a link.
                            String themPkg = downloadUrl.substring(downloadUrl.lastIndexOf("=") + 1,downloadUrl.length());
                            ThemeUtils.openMarketPage(ThemeDetailActivityEmoji.this, themPkg);
                        }catch(Exception e){
                            ThemeUtils.openUrl(ThemeDetailActivityEmoji.this, downloadUrl);
                        }

                        if(bigImageUrl != null){
							// The name is the text between the last "/" and the last ".", e.g.
							// ".../summer_12.jpg" gives "summer_12"; with no "." after the last "/"
							// (a "res:///<id>" image) it runs to the end.
							int nameStart = bigImageUrl.lastIndexOf("/") + 1;
							int nameEnd = bigImageUrl.lastIndexOf(".");
							// When the URL has no "/", nameStart is 0, so the name starts at the
							// beginning of the string.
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
    /**
     * Built once on the first showAd call and reused afterwards.
     */
    private AdLayoutStatic adView;
    private void showAd(final RelativeLayout adContainer) {

        if(adView == null){
            adView=new AdLayoutStatic(this, new BaseContainerView(this),"YOUR_BANNER_PLACEMENT_ID",new AdLoadListener() {
                @Override
                public void onAdLoaded(AdModel ad) {
                    // Runs asynchronously after a load succeeds; failure and retry callbacks leave
                    // the container GONE.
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
        // The banner may still belong to an earlier container, and adding a view that already has
        // a parent throws, so it is detached first.
        if(adView.getParent() != null){
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
        adContainer.addView(adView);
        // addView has given the banner RelativeLayout params from the container, so the cast works
        // and the rule centres it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(layoutParams);


    }
    public void slideOut(){
        // Slides the root down by its full height so that it leaves the screen.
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
                        // Both end and cancel finish, so an interrupted animation still closes the
                        // activity.
                        ThemeDetailActivityEmoji.this.finish();

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        ThemeDetailActivityEmoji.this.finish();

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
        // The ad helper hears about the destruction first. The container is then cleared so the
        // banner is removed from this activity's view tree.
        AdLoadingHelper.getInstance().onActivityDestroyed(this,"YOUR_PLACEMENT_ID");
        super.onDestroy();
        if(adContainer != null){
            adContainer.removeAllViews();
        }
    }



}
