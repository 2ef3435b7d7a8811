/*
 * Base layout for one ad slot that switches between a loading spinner, a retry icon and the ad
 * itself. The constructor that takes a container stores its collaborators and calls initPlacement,
 * which makes the layout visible and calls reload. Here reload and loadAd do nothing, so
 * subclasses make the request. When an ad arrives, showAd clears the layout and routes native ad
 * objects through showNativeAd, which wraps the shared container, and plain View objects through
 * showView, which wraps the view itself. The fail and retry displays reuse the views that
 * showLoading inflates, so showLoading has to run before either of them.
 */
package com.elnetro.adloadhelper.ads;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.R2;
import com.elnetro.adloadhelper.util.NetworkUtils;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;

public class AdLayout extends LinearLayout {
    /**
     * Ad handle for this slot. Subclasses assign it in loadAd, and showView, showNativeAd and
     * showFailedView read it.
     */
    protected AdModel adInstance;
    protected BaseContainerView container = null;
    protected Context context;
    protected String placement;
    protected AdLoadListener listener;
    private String tag = AdLayout.class.getSimpleName();
    private ProgressBar progressBar;
    private ImageView failView;
    private View loadingView;

    public AdLayout(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * The fields are set before initPlacement because it calls reload. In subclasses, reload
     * starts a request whose callbacks read listener and container.
     */
    public AdLayout(Context context, BaseContainerView container, String placement, AdLoadListener listener) {
        super(context);
        this.context = context;
        this.container = container;
        this.listener = listener;
        initPlacement(placement);
    }


    protected void initPlacement(String placement) {
        this.placement = placement;


        setVisibility(VISIBLE);
        reload();

    }

    /**
     * Empty hook. Subclasses override it to request an ad and store the result in adInstance.
     */
    protected void loadAd() {

    }

    /**
     * A null ad leaves the layout untouched. A non-null ad that is not loaded still removes every
     * child, including the loading view.
     */
    protected void showAd(AdModel ad) {

        if (ad != null) {
            removeAllViews();
            if (ad.isLoaded()) {
                Object obj = ad.getAdObject();
                // Native and native banner ads are drawn through the shared container, and any
                // other View is wrapped directly. Other object types draw nothing.
                if (obj instanceof NativeAd || obj instanceof NativeBannerAd) {
                    showNativeAd(ad);
                } else if (obj instanceof View) {
                    showView((View) obj, ad);
                }

            }
        }
    }

    protected void showView(View view, AdModel ad) {
        if (view != null) {

            // A view can have only one parent, so it is removed from any earlier parent before it
            // is wrapped.
            detachFromParent(view);

            AdviewContainer bannerContainer;
            LinearLayout.LayoutParams atlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            atlp.gravity = Gravity.CENTER;
            bannerContainer = new AdviewContainer(getContext());

            bannerContainer.wrapAdView(view, ad, false, false);
            addView(bannerContainer, atlp);
            // BaseContainerView.showAd makes the container's parent visible and marks adInstance
            // as shown.
            container.showAd(adInstance);
        } else {
            showRetryView();
        }

    }

    /**
     * wrapAdView with hasNativeLayout true adds a right-aligned layout and calls ad.attachTo on
     * it, beside the container.
     */
    protected void showNativeAd(AdModel ad) {

        if (container != null) {
            // The container may still sit in the wrapper from an earlier showAd call, so it is
            // detached first.
            detachFromParent(container);

            AdviewContainer bannerContainer;
            LinearLayout.LayoutParams atlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            atlp.gravity = Gravity.CENTER;
            bannerContainer = new AdviewContainer(getContext());

            bannerContainer.wrapAdView(container, ad, false, true);
            addView(bannerContainer, atlp);
            container.showAd(adInstance);
        } else {
            // Without a container a native ad cannot be drawn, so the retry icon is shown instead.
            showRetryView();
        }
    }

    /**
     * Removes only the given view from its parent, which then lays out again.
     */
    protected void detachFromParent(View view) {
        if (view != null) {
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) vp.removeView(view);
        }
    }

    /**
     * Empty here; subclasses show the spinner and call loadAd. It runs once from initPlacement and
     * again from the retry icon's click handler.
     */
    public void reload() {

    }

    protected void showLoading() {


        // The loading view is inflated once and kept. Later calls only toggle the spinner and the
        // fail icon.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R2.Layout.animate_to_loading, null);
            loadingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            progressBar = (ProgressBar) loadingView.findViewById(R2.Id.progressbar);
            failView = (ImageView) loadingView.findViewById(R2.Id.load_fail);
        }
        progressBar.setVisibility(VISIBLE);
        failView.setVisibility(GONE);
        // ViewGroup.addView throws if the child already has a parent, so the view is added only
        // when it is detached.
        if (loadingView.getParent() == null) {
            addView(loadingView);
        }

    }

    /**
     * Does nothing unless adInstance exists and reports failure. It uses loadingView, so
     * showLoading must already have inflated it.
     */
    protected void showFailedView() {

        // If no ad can be shown

        // Show a retry button for manual retry
        if (adInstance != null && adInstance.isFailed()) {
            if (loadingView.getParent() == null) {
                addView(loadingView);
            }

            failView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            failView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(AdLoadingHelper.getInstance().logTag, "onClick:1 "+ NetworkUtils.isNetworkAvailable(context));
                    // With a network connection, reload shows the spinner again and repeats the
                    // request. Offline, a toast is shown instead, because a retry would fail.
                    if (NetworkUtils.isNetworkAvailable(context)) reload();
                    else Toast.makeText(context, context.getResources().getString(R2.String.no_network), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same display as showFailedView, but with no check on adInstance. It is used when there is no
     * container or the device is offline.
     */
    protected void showRetryView() {
        if (loadingView.getParent() == null) {
            addView(loadingView);
        }

        failView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        failView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(AdLoadingHelper.getInstance().logTag, "onClick:2 "+ NetworkUtils.isNetworkAvailable(context));
                if (NetworkUtils.isNetworkAvailable(context)) reload();
                else Toast.makeText(context, context.getResources().getString(R2.String.no_network), Toast.LENGTH_SHORT).show();
            }
        });

    }


}
