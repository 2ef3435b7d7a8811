/*
 * Holds the state shared by the banner slots: per slot a state code, a load time and a start time,
 * plus the config, the listener, the rotation index and the slot last served. A slot is fresh when
 * it is loaded and its load time is no older than config.getCacheTime() milliseconds. The failure,
 * loading and display checks look at the fb slots, the admob slots or both, depending on priority.
 * Subclasses write the states from network callbacks, and the base getNextAd(), onPrepare() and
 * reloadAds() only reset loadStep.
 */
package com.elnetro.adloadhelper.ads.banner;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.bean.AdConfig;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

import java.util.List;

public class BaseAd extends AdModel {
    public AdConfig config;
    // Slot states: 0 idle, 1 loading, 2 loaded, 3 failed, 4 clicked or released, 5 closed
    protected int fbPrimaryState;
    protected int fbSecondaryState;
    /**
     * Load times stay 0 until a load succeeds, so before its first load a slot's age is the full
     * epoch time and it reads as expired.
     */
    protected long fbPrimaryLoadedTime;
    protected long fbPrimaryStartTime;
    protected long fbSecondaryStartTime;
    protected long fbSecondaryLoadedTime;
    protected int admobPrimaryState;
    protected int admobSecondaryState;
    protected long admobPrimaryStartTime;
    protected long admobSecondaryStartTime;
    protected long admobPrimaryLoadedTime;
    protected long admobSecondaryLoadedTime;
    protected Context context;
    protected BaseContainerView containerView;

    // Slot last handed out: 1 fb primary, 2 fb secondary, 3 admob primary, 4 admob secondary
    protected int loadStep = 0;
    /**
     * Incremented by advanceRotation() and reduced modulo 4 or 2 inside AdBaseView.getNextAd().
     */
    protected int rotationIndex = 0;
    protected AdLoadListener listener = null;

    public BaseAd(Context context, AdConfig config) {
        this.context = context;
        this.config = config;
    }

    public BaseAd(Context context, AdConfig config, BaseContainerView containerView, AdLoadListener listener) {
        this.context = context;
        this.config = config;
        this.containerView = containerView;
        this.listener = listener;
    }

    /**
     * Only priorities 0, 5 and 6 rotate in getNextAd(), so the index moves only for them.
     */
    public void advanceRotation() {
        if (config.getPriority() == 0 || config.getPriority() == 5 || config.getPriority() == 6) {
            rotationIndex++;
        }
    }

    public AdLoadListener getListener() {
        return listener;
    }

    public BaseContainerView getContainerView() {
        return containerView;
    }

    public void setContainerView(BaseContainerView containerView) {
        this.containerView = containerView;
    }

    public boolean isDefaultAdType() {
        return config.getAdType() == 0;
    }

    /**
     * Uses strict greater-than: with cacheTime 30000, a slot loaded at t is still fresh at t+30000
     * and expired at t+30001.
     */
    protected boolean isFbPrimaryExpired() {
        return System.currentTimeMillis() - fbPrimaryLoadedTime > config.getCacheTime();
    }

    protected boolean isFbSecondaryExpired() {
        return System.currentTimeMillis() - fbSecondaryLoadedTime > config.getCacheTime();
    }

    public boolean isAdmobPrimaryExpired() {
        return System.currentTimeMillis() - admobPrimaryLoadedTime > config.getCacheTime();
    }

    protected boolean isAdmobSecondaryExpired() {
        return System.currentTimeMillis() - admobSecondaryLoadedTime > config.getCacheTime();
    }

    /**
     * Timestamp-only check; isDisplayable() pairs it with a loaded check, combined per network
     * rather than per slot.
     */
    public boolean isAnyFresh() {
        return isFbFresh() || isAdmobFresh();
    }

    // True while at least one admob slot is still within the cache time
    public boolean isAdmobFresh() {
        return !isAdmobPrimaryExpired() || !isAdmobSecondaryExpired();
    }

    // True while at least one fb slot is still within the cache time
    public boolean isFbFresh() {
        return !isFbPrimaryExpired() || !isFbSecondaryExpired();
    }

    public Object getNextAd() {
        loadStep = 0;
        return null;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void onPrepare() {
        loadStep = 0;
    }

    public void reloadAds() {
        loadStep = 0;
    }

    public boolean isFbPrimaryLoaded() {
        return fbPrimaryState == 2;
    }

    public boolean isFbSecondaryLoaded() {
        return fbSecondaryState == 2;
    }

    public boolean isAdmobPrimaryLoaded() {
        return admobPrimaryState == 2;
    }

    public boolean isAdmobSecondaryLoaded() {
        return admobSecondaryState == 2;
    }

    protected boolean isAdmobLoaded() {
        return isAdmobPrimaryLoaded() || isAdmobSecondaryLoaded();
    }

    protected boolean isFbLoaded() {
        return isFbPrimaryLoaded() || isFbSecondaryLoaded();
    }

    // Priorities 4 and 6 use admob only, 3 and 5 use fb only
    public boolean isAllFailed() {
        if (config.getPriority() == 4
                || config.getPriority() == 6) {
            return isAdmobFailed();
        }

        if (config.getPriority() == 3
                || config.getPriority() == 5) {
            return isFbFailed();
        }

        // Other priorities count as failed only when all four slots are in state 3.
        return isFbFailed() && isAdmobFailed();
    }

    /**
     * With AdBaseView a slot whose unit id is empty never reaches state 3, so this stays false
     * whenever either fb id is unset.
     */
    public boolean isFbFailed() {
        return fbPrimaryState == 3 && fbSecondaryState == 3;
    }

    public boolean isAdmobFailed() {
        return admobPrimaryState == 3 && admobSecondaryState == 3;
    }

    public boolean hasAvailableAd() {
        return isAdmobLoaded() || isFbLoaded();
    }

    /**
     * True when the last served slot was an fb slot and the ad type is 1 or 2.
     */
    public boolean isRetryPending() {
        return (loadStep == 1 || loadStep == 2)
                && (config.getAdType() == 2
                || config.getAdType() == 1);
    }

    public boolean isFbPrimaryFresh() {
        return isFbPrimaryLoaded() && !isFbPrimaryExpired();
    }

    public boolean isFbSecondaryFresh() {
        return isFbSecondaryLoaded() && !isFbSecondaryExpired();
    }

    public boolean isAdmobPrimaryFresh() {
        return isAdmobPrimaryLoaded() && !isAdmobPrimaryExpired();
    }

    public boolean isAdmobSecondaryFresh() {
        return isAdmobSecondaryLoaded() && !isAdmobSecondaryExpired();
    }

    /**
     * Looks only at the fb slots regardless of priority, unlike isDisplayable().
     */
    public boolean isReadyToShow() {
        return isFbLoaded() && isFbFresh();
    }

    /**
     * Picks the network by priority as isAllFailed() does, then requires a loaded slot and a fresh
     * timestamp on that network, though not necessarily on the same slot.
     */
    public boolean isDisplayable() {
        boolean isShowable = false;

        if (config.getPriority() == 4 || config.getPriority() == 6) {
            isShowable = isAdmobLoaded() && isAdmobFresh();
        } else if (config.getPriority() == 3 || config.getPriority() == 5) {
            isShowable = isFbLoaded() && isFbFresh();
        } else {
            isShowable = hasAvailableAd() && isAnyFresh();
        }

        return isShowable;
    }

    protected boolean isFbPrimaryLoading() {
        return fbPrimaryState == 1;
    }

    protected boolean isFbSecondaryLoading() {
        return fbSecondaryState == 1;
    }

    protected boolean isAdmobPrimaryLoading() {
        return admobPrimaryState == 1;
    }

    protected boolean isAdmobSecondaryLoading() {
        return admobSecondaryState == 1;
    }


    /**
     * Same priority split as isDisplayable(), reporting whether any consulted slot has a request
     * pending.
     */
    public boolean isLoading() {
        boolean isLoading = false;
        if (config.getPriority() == 4
                || config.getPriority() == 6) {
            isLoading = isAdmobPrimaryLoading() || isAdmobSecondaryLoading();
        } else if (config.getPriority() == 3
                || config.getPriority() == 5) {
            isLoading = isFbPrimaryLoading() || isFbSecondaryLoading();
        } else {
            isLoading = isFbPrimaryLoading() || isFbSecondaryLoading()
                    || isAdmobPrimaryLoading() || isAdmobSecondaryLoading();
        }
        return isLoading;
    }

    /**
     * Code 4 is also what an fb click writes, so a released slot reads as neither loaded, loading
     * nor failed until it is requested again.
     */
    protected void releasePrimary() {
        fbPrimaryState = 4;
    }

    protected void releaseSecondary() {
        fbSecondaryState = 4;
    }

    protected void releaseAdmobPrimary() {
        admobPrimaryState = 4;
    }

    protected void releaseAdmobSecondary() {
        admobSecondaryState = 4;
    }

    /**
     * Banner slots expose no text: empty strings, a zero rating and a hidden button.
     */
    public String getTitle() {
        return "";
    }

    public double getRating() {
        return 0.0;
    }

    public String getSubTitle() {
        return "";
    }

    public String getBody() {
        return "";
    }

    public boolean isButtonVisible() {
        return false;
    }

    /**
     * No-op for banners; getNextAd() returns the AdView itself for display.
     */
    public void bindLayout(RelativeLayout container) {

    }

    public void registerViews(AdIconView icon, Button cta, List<View> clickableViews) {

    }

    public void registerViews(View clickableView, MediaView mainView, TextView title, Button cta, List<View> clickableViews) {

    }

    public void registerViews(View clickableView, MediaView mainView, TextView title, TextView rating, Button cta, List<View> clickableViews) {

    }

    public void registerViews(View clickableView, MediaView mainView, AdIconView icon, TextView title, TextView cta, Button button, List<View> clickableViews) {

    }
}
