/*
 * Shows Facebook native banner ads from two placement ids, backed up by the two Admob slots held
 * by the parent, and acts only when the config ad type is 2. Every override defers to the parent
 * for other types. The constructors build the ad objects, and onPrepare starts the requests that
 * the priority code allows. getNextAd picks a displayable source by priority and records its code
 * in the shared loadStep, and reloadAds reads that code to request that source again and refill
 * one other stale slot. SDK callbacks write state codes and load times into the parent's fields
 * and notify the listener when one is set.
 */
package com.elnetro.adloadhelper.ads.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.bean.AdConfig;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

/**
 * Facebook 原生横幅广告视图,另有 Admob 横幅与原生广告作为补充
 * <p>
 * 状态码: 0 空闲, 1 加载中, 2 已加载, 3 失败, 4 已点击
 */

public class NativeBannerView extends AdBaseView {

    //仅Facebook
    protected NativeBannerAd primaryBannerAd;
    /**
     * Built from the config's getHeightFbId placement, while primaryBannerAd uses getFbId. Each
     * stays null when its id is empty, and goes back to null after release.
     */
    protected NativeBannerAd secondaryBannerAd;

    /**
     * Used only for the warnings logged when a loaded or clicked callback fires with no listener
     * set.
     */
    private String logTag = "NativeBannerView";

    /**
     * Handles config ad type 2 only. For any other type, every override here defers to the parent.
     * Ad objects are built only when nothing is displayable yet. Source codes stored in
     * loadStep are 1 for the primary Facebook banner, 2 for the secondary Facebook banner, 3
     * for the Admob banner and 4 for the Admob native ad.
     */
    public NativeBannerView(Context context, AdConfig config) {
        // isDisplayable runs after the parent constructor, so stock the parent already reports as
        // displayable skips setup. The load methods still create any missing object on demand.
        super(context, config);
        if (config.getAdType() == 2 && !isDisplayable()) {
            setupBannerAds();
        }
    }

    /**
     * The callbacks built below notify this listener only when it is non-null.
     */
    public NativeBannerView(Context context, final AdConfig config, BaseContainerView adContainerView, final AdLoadListener listener) {
        super(context, config, adContainerView, listener);
        if (config.getAdType() == 2 && !isDisplayable()) {
            setupBannerAds();
        }
    }

    /**
     * The parent prepares first, and then the type-2 requests go out under the priority rules of
     * preloadForStart.
     */
    @Override
    public void onPrepare() {
        super.onPrepare();
        if (config.getAdType() == 2) {
            preloadForStart();
        }
    }


    @Override
    public void reloadAds() {
        // The source last handed out by getNextAd is always released and requested again. After
        // that, at most one other stale source is refilled, checked in the order written. Any
        // other loadStep value, such as 0, skips straight to the parent reload.
        if (this.config.getAdType() == 2) {

            // Example: loadStep is 2, the primary banner is fresh and Admob primary is not loaded.
            // The secondary banner is destroyed and requested again, then Admob primary is
            // released and reloaded, and Admob secondary is left alone. Releasing first nulls the
            // object, so the load guard's freshness test passes and the load method recreates it.
            if (loadStep == 2) {//第三方(高级SDK)当前正在加载
                this.releaseSecondary();
                this.loadSecondaryBanner();
                if (!isPrimaryFresh()) {
                    this.releasePrimary();
                    this.loadPrimaryBanner();
                } else if (!this.isAdmobPrimaryLoaded()) {
                    this.releaseAdmobPrimary();
                    loadAdmobPrimary();
                } else if (!this.isAdmobSecondaryLoaded()) {
                    this.releaseAdmobSecondary();
                    loadAdmobSecondary();
                }

            } else if (loadStep == 1) {//第三方(普通SDK)  当前正在加载
                // Mirror of the case above. The primary banner is renewed, and the secondary
                // banner is the first slot checked for a refill.
                this.releasePrimary();
                this.loadPrimaryBanner();
                if (!isSecondaryFresh()) {
                    this.releaseSecondary();
                    this.loadSecondaryBanner();
                } else if (!this.isAdmobPrimaryLoaded()) {
                    this.releaseAdmobPrimary();
                    loadAdmobPrimary();
                } else if (!this.isAdmobSecondaryLoaded()) {
                    this.releaseAdmobSecondary();
                    loadAdmobSecondary();
                }

            } else if (loadStep == 4) {//googleAdmobnative 	当前正在加载
                // When Admob secondary was handed out, both Facebook slots are checked before
                // Admob primary, and only the first stale one is refilled.
                this.releaseAdmobSecondary();
                this.loadAdmobSecondary();
                if (!isPrimaryFresh()) {
                    this.releasePrimary();
                    this.loadPrimaryBanner();
                } else if (!isSecondaryFresh()) {
                    this.releaseSecondary();
                    this.loadSecondaryBanner();
                } else if (!this.isAdmobPrimaryLoaded()) {
                    this.releaseAdmobPrimary();
                    loadAdmobPrimary();
                }
            } else if (loadStep == 3) {//googleAdmob			当前正在加载
                // When Admob primary was handed out, the Admob secondary slot is checked last.
                this.releaseAdmobPrimary();
                loadAdmobPrimary();
                if (!isPrimaryFresh()) {
                    this.releasePrimary();
                    this.loadPrimaryBanner();
                } else if (!isSecondaryFresh()) {
                    this.releaseSecondary();
                    this.loadSecondaryBanner();
                } else if (!isAdmobSecondaryLoaded()) {
                    this.releaseAdmobSecondary();
                    loadAdmobSecondary();
                }
            }

        }
        // Runs for every ad type, after any type-2 refills have started.
        super.reloadAds();
    }

    @Override
    public Object getNextAd() {
        if (this.config.getAdType() == 2) {


            // Facebook sources count only when fresh (loaded and not expired), while Admob sources
            // count once loaded. rotationIndex is reduced modulo 4 and chooses which of four
            // orders to try. Example: an index of 6 becomes 2, so the order is Admob secondary,
            // Admob primary, secondary banner, then primary banner. This method only normalises
            // rotationIndex and never advances it.
            if (config.getPriority() == 0) {
                rotationIndex %= 4;
                if (rotationIndex == 0) {
                    if (isSecondaryFresh()) {
                        loadStep = 2;
                        return secondaryBannerAd;
                    } else if (isPrimaryFresh()) {
                        loadStep = 1;
                        return primaryBannerAd;
                    } else if (isAdmobSecondaryLoaded()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    } else if (isAdmobPrimaryLoaded()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    }
                } else if (rotationIndex == 1) {
                    if (isPrimaryFresh()) {
                        loadStep = 1;
                        return primaryBannerAd;
                    } else if (isAdmobSecondaryLoaded()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    } else if (isAdmobPrimaryLoaded()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    } else if (isSecondaryFresh()) {
                        loadStep = 2;
                        return secondaryBannerAd;
                    }
                } else if (rotationIndex == 2) {
                    if (isAdmobSecondaryLoaded()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    } else if (isAdmobPrimaryLoaded()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    } else if (isSecondaryFresh()) {
                        loadStep = 2;
                        return secondaryBannerAd;
                    } else if (isPrimaryFresh()) {
                        loadStep = 1;
                        return primaryBannerAd;
                    }
                } else if (rotationIndex == 3) {
                    if (isAdmobPrimaryLoaded()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    } else if (isSecondaryFresh()) {
                        loadStep = 2;
                        return secondaryBannerAd;
                    } else if (isPrimaryFresh()) {
                        loadStep = 1;
                        return primaryBannerAd;
                    } else if (isAdmobSecondaryLoaded()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    }
                }

            } else if (config.getPriority() == 1) {//按优先级选择加载顺序,0表示混合
                // A fixed order with Facebook first: secondary banner, primary banner, then Admob
                // secondary and Admob primary.
                if (isSecondaryFresh()) {
                    loadStep = 2;
                    return secondaryBannerAd;
                } else if (isPrimaryFresh()) {
                    loadStep = 1;
                    return primaryBannerAd;
                } else if (isAdmobSecondaryLoaded()) {
                    loadStep = 4;
                    return admobSecondaryAdView;
                } else if (isAdmobPrimaryLoaded()) {
                    loadStep = 3;
                    return admobPrimaryAdView;
                }
            } else if (config.getPriority() == 2) {
                // A fixed order with Admob first, then the secondary banner and the primary
                // banner.
                if (isAdmobSecondaryLoaded()) {
                    loadStep = 4;
                    return admobSecondaryAdView;
                } else if (isAdmobPrimaryLoaded()) {
                    loadStep = 3;
                    return admobPrimaryAdView;
                } else if (isSecondaryFresh()) {
                    loadStep = 2;
                    return secondaryBannerAd;
                } else if (isPrimaryFresh()) {
                    loadStep = 1;
                    return primaryBannerAd;
                }
            } else if (config.getPriority() == 3) {
                // Facebook only. If neither banner is fresh, the parent decides, and priority 4 or
                // 6 has no branch here at all.
                if (isSecondaryFresh()) {
                    loadStep = 2;
                    return secondaryBannerAd;
                } else if (isPrimaryFresh()) {
                    loadStep = 1;
                    return primaryBannerAd;
                }
            } else if (config.getPriority() == 5){

                // Two orders alternate by parity. Example: an index of 3 becomes 1, so the primary
                // banner is tried before the secondary.
                rotationIndex %= 2;
                if (rotationIndex == 0 ) {
                    if (isSecondaryFresh()) { //高级Banner
                        loadStep = 2;
                        return secondaryBannerAd;
                    } else if (isPrimaryFresh()) { //普通Banner
                        loadStep = 1;
                        return primaryBannerAd;
                    }
                } else {
                    if (isPrimaryFresh()) { //普通Banner
                        loadStep = 1;
                        return primaryBannerAd;
                    } else if (isSecondaryFresh()) { //高级Banner
                        loadStep = 2;
                        return secondaryBannerAd;
                    }
                }
            }
        }
        // Reached when no allowed source is fresh or the type is not 2. loadStep is not
        // changed here in that case.
        return super.getNextAd();
    }


    /**
     * Counts a loaded banner even when it has expired, unlike the fresh checks used for selection.
     */
    @Override
    protected boolean isFbLoaded() {
        if (this.config.getAdType() == 2) {
            return isPrimaryLoaded() || isSecondaryLoaded();
        }
        return super.isFbLoaded();
    }

    /**
     * Null-safe, because released or never-created slots hold null.
     */
    protected boolean isPrimaryLoaded() {
        return primaryBannerAd != null && primaryBannerAd.isAdLoaded();
    }

    protected boolean isSecondaryLoaded() {
        return secondaryBannerAd != null && secondaryBannerAd.isAdLoaded();
    }

    @Override
    public boolean hasAvailableAd() {
        if (this.config.getAdType() == 2) {
            // Only the Admob primary slot counts here, so stock held only in Admob secondary gives
            // false.
            return isFbLoaded() || isAdmobPrimaryLoaded();
        } else {
            return super.hasAvailableAd();
        }
    }

    /**
     * Fresh means loaded and not expired. getNextAd and reloadAds test freshness; isFbLoaded tests
     * only loading.
     */
    public boolean isPrimaryFresh() {
        return isPrimaryLoaded() && !isFbPrimaryExpired();
    }

    protected boolean isSecondaryFresh() {
        return isSecondaryLoaded() && !isFbSecondaryExpired();
    }

    @Override
    public boolean isReadyToShow() {
        // Not gated on type, so whichever isFbLoaded override applies decides. Admob stock alone
        // never passes it.
        return isFbLoaded() && isFbFresh();
    }

    /**
     * Needs some stock from hasAvailableAd plus the parent's isAnyFresh test.
     */
    @Override
    public boolean isDisplayable() {
        if (this.config.getAdType() == 2) {
            return hasAvailableAd() && isAnyFresh();
        }
        return super.isDisplayable();
    }


    /**
     * Slots whose placement id is empty stay null, and no request is sent here.
     */
    protected void setupBannerAds() {
        createPrimaryBanner();
        createSecondaryBanner();
        initAdmobPrimary();
        initAdmobSecondary();

    }

    /**
     * Priority 4 or 6 requests only the Admob slots, priority 3 or 5 only the Facebook banners,
     * and any other value all four. Each load method skips a slot that is already fresh or still
     * loading.
     */
    protected void preloadForStart() {

        if (config.getPriority() == 4 || config.getPriority() == 6) {
            loadAdmobPrimary();
            loadAdmobSecondary();
        } else if (config.getPriority() == 3 || config.getPriority() == 5 ) {
            loadPrimaryBanner();
            loadSecondaryBanner();
        } else {
            loadPrimaryBanner();
            loadSecondaryBanner();

            loadAdmobPrimary();
            loadAdmobSecondary();
        }
    }


    /**
     * The listener is detached before destroy, so the dead object can no longer change state or
     * notify anyone. Then the parent releases its own part of the slot.
     */
    @Override
    protected void releasePrimary() {

        if (primaryBannerAd != null) {
            primaryBannerAd.setAdListener(null);
            primaryBannerAd.unregisterView();
            primaryBannerAd.destroy();
            primaryBannerAd = null;
        }
        super.releasePrimary();
    }

    @Override
    protected void releaseSecondary() {
        if (secondaryBannerAd != null) {
            secondaryBannerAd.setAdListener(null);
            secondaryBannerAd.unregisterView();
            secondaryBannerAd.destroy();
            secondaryBannerAd = null;
        }
        super.releaseSecondary();
    }

    /**
     * Resets the state to 0 and replaces the field without destroying any object it held, so
     * callers release or destroy first. loadSecondaryBanner calls it only when the field is null
     * or just destroyed.
     */
    protected void createSecondaryBanner() {
        if (!TextUtils.isEmpty(config.getFbBean().getHeightFbId())) {
            fbSecondaryState = 0;
            secondaryBannerAd = new NativeBannerAd(context, config.getFbBean().getHeightFbId());
            secondaryBannerAd.setAdListener(new NativeAdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    // Marks the slot failed (3) and reports it as retryable.
                    fbSecondaryState = 3;
                    if (listener != null) {
                        listener.onAdRetryable(NativeBannerView.this);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Success records state 2 and stamps fbSecondaryLoadedTime.
                    fbSecondaryState = 2;
                    fbSecondaryLoadedTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdLoaded(NativeBannerView.this);
                    } else {
                        Log.w(logTag, "onAdLoaded,listener==null");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A click records state 4 and is reported through onAdFailed.
                    fbSecondaryState = 4;
                    if (listener != null) {
                        listener.onAdFailed(NativeBannerView.this);
                    } else {
                        Log.w(logTag, "onAdClicked,listener==null");
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });
        }
    }


    /**
     * Same construction as the secondary banner, for the getFbId placement and the primary state
     * fields.
     */
    protected void createPrimaryBanner() {
        if (!TextUtils.isEmpty(config.getFbBean().getFbId())) {
            fbPrimaryState = 0;
            primaryBannerAd = new NativeBannerAd(context, config.getFbBean().getFbId());
            primaryBannerAd.setAdListener(new NativeAdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    // Marks the slot failed (3) and reports it as retryable.
                    fbPrimaryState = 3;
                    if (listener != null) {
                        listener.onAdRetryable(NativeBannerView.this);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Success records state 2 and stamps fbPrimaryLoadedTime.
                    fbPrimaryState = 2;
                    fbPrimaryLoadedTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdLoaded(NativeBannerView.this);
                    } else {
                        Log.w(logTag, "onAdLoaded,listener==null");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A click records state 4 and is reported through onAdFailed.
                    fbPrimaryState = 4;
                    if (listener != null) {
                        listener.onAdFailed(NativeBannerView.this);
                    } else {
                        Log.w(logTag, "onAdClicked,listener==null");
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });
        }
    }

    /**
     * The guard needs a non-empty id, a slot that is not fresh and no request in flight. A loaded
     * but expired ad passes, and is requested again on the same object after unregisterView.
     */
    protected void loadPrimaryBanner() {
        if (!TextUtils.isEmpty(config.getFbBean().getFbId())
                && !isPrimaryFresh()
                && !isFbPrimaryLoading()) {
            // After a release the field is null, so the object is rebuilt here before loading.
            if (primaryBannerAd == null) {
                createPrimaryBanner();
            }
            if (primaryBannerAd != null) {
                try{
                    Log.e(AdLoadingHelper.getInstance().tag, "json2AdBaseNode: 预加载开始加载 FBnativebanner" + (config.getFbBean().getFbId()));
                    // The start time and loading state 1 are set before loadAd, so a callback that
                    // arrives during the call overwrites them with its result.
                    fbPrimaryStartTime = System.currentTimeMillis();
                    fbPrimaryState = 1;
                    primaryBannerAd.unregisterView();
                    primaryBannerAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
                }catch (Exception e){
                    // If the request throws, the object is destroyed and rebuilt once and the
                    // request repeated. A second exception propagates out of this method.
                    primaryBannerAd.setAdListener(null);
                    primaryBannerAd.destroy();
                    createPrimaryBanner();
                    Log.e(AdLoadingHelper.getInstance().tag, "json2AdBaseNode: 预加载开始加载 FBnativebanner" + (config.getFbBean().getFbId()));
                    fbPrimaryStartTime = System.currentTimeMillis();
                    fbPrimaryState = 1;
                    primaryBannerAd.unregisterView();
                    primaryBannerAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
                }

            }
        }
    }


    /**
     * Same guard and request steps as loadPrimaryBanner, for the getHeightFbId placement, without
     * the log line.
     */
    protected void loadSecondaryBanner() {
        if (!TextUtils.isEmpty(config.getFbBean().getHeightFbId())
                && !isSecondaryFresh()
                && !isFbSecondaryLoading()
                ) {
            if (secondaryBannerAd == null) {
                createSecondaryBanner();
            }
            if (secondaryBannerAd != null) {
                try{
                    fbSecondaryStartTime = System.currentTimeMillis();
                    fbSecondaryState = 1;
                    secondaryBannerAd.unregisterView();
                    secondaryBannerAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
                }catch (Exception e){
                    // As in the primary path, the object is destroyed, rebuilt once and asked
                    // again, and a second exception propagates out of this method.
                    secondaryBannerAd.setAdListener(null);
                    secondaryBannerAd.destroy();
                    createSecondaryBanner();
                    fbSecondaryStartTime = System.currentTimeMillis();
                    fbSecondaryState = 1;
                    secondaryBannerAd.unregisterView();
                    secondaryBannerAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
                }

            }
        }
    }

}
