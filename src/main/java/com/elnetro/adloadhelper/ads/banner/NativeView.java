/*
 * Adds two Facebook full native ad slots for config ad type 1 on top of the native banner view.
 * Each override handles type 1 and otherwise defers to NativeBannerView, which handles type 2 and
 * defers to its own parent. The native slots reuse the inherited state codes, load and start
 * times, expiry checks, loadStep, rotationIndex and Admob slots. So the primary native and primary
 * banner write the same primary fields, and the secondary pair shares the secondary fields.
 * Selection orders and reload refills match the banner version, and a reload also runs a full
 * preload pass afterwards.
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
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

/**
 * Facebook 原生广告视图,另有 Admob 横幅与原生广告作为补充
 * <p>
 * 状态码: 0 空闲, 1 加载中, 2 已加载, 3 失败, 4 已点击
 */

public class NativeView extends NativeBannerView {


    //仅Facebook
    protected NativeAd primaryNativeAd;
    /**
     * Built from the config's getHeightFbId placement, while primaryNativeAd uses getFbId. Each is
     * null while its id is empty or after release.
     */
    protected NativeAd secondaryNativeAd;

    /**
     * Hides the parent's private logTag, so the callbacks defined here log under this class's tag.
     */
    private String logTag = "NativeView";

    public NativeView(Context context, AdConfig config) {
        // The NativeBannerView constructor runs first and does nothing extra for type 1, since its
        // setup needs type 2. This class's isDisplayable override then decides whether native
        // setup runs.
        super(context, config);
        if (config.getAdType() == 1 && !isDisplayable()) {
            setupNativeAds();
        }
    }

    /**
     * The callbacks built below notify this listener only when it is non-null.
     */
    public NativeView(Context context, final AdConfig config, BaseContainerView adContainerView, final AdLoadListener listener) {
        super(context, config, adContainerView, listener);
        if (config.getAdType() == 1 && !isDisplayable()) {
            setupNativeAds();
        }
    }

    @Override
    public void onPrepare() {
        // The parent's onPrepare preloads only for type 2, so for type 1 this class's preload is
        // the one that requests ads.
        super.onPrepare();
        if (config.getAdType() == 1) {
            preloadNativeForStart();
        }
    }


    @Override
    public void reloadAds() {
        // Same selection as the banner reload, applied to the native slots. Afterwards
        // preloadNativeForStart asks for every source the priority allows, and the load guards skip
        // slots that are fresh or requesting. A single call can therefore start more requests than
        // the banner version.
        if (this.config.getAdType() == 1) {//1 是Native 2是Banner
            // Example: loadStep is 3 and both native ads are fresh. Admob primary is reloaded,
            // Admob secondary is refilled only if not loaded, and then preloadNativeForStart runs.
            if (loadStep == 2) {//第三方(高级SDK)当前正在加载
                this.releaseSecondary();
                this.loadSecondaryNative();
                if (!isPrimaryNativeFresh()) {
                    this.releasePrimary();
                    this.loadPrimaryNative();
                } else if (!isAdmobPrimaryLoaded()) {
                    this.releaseAdmobPrimary();
                    this.loadAdmobPrimary();
                } else if (!this.isAdmobSecondaryLoaded()) {
                    this.releaseAdmobSecondary();
                    this.loadAdmobSecondary();
                }

            } else if (loadStep == 1) {//第三方(普通SDK)  当前正在加载
                this.releasePrimary();
                this.loadPrimaryNative();
                if (!isSecondaryNativeFresh()) {
                    this.releaseSecondary();
                    this.loadSecondaryNative();
                } else if (!this.isAdmobPrimaryLoaded()) {
                    this.releaseAdmobPrimary();
                    this.loadAdmobPrimary();
                } else if (!this.isAdmobSecondaryLoaded()) {
                    this.releaseAdmobSecondary();
                    this.loadAdmobSecondary();
                }

            } else if (loadStep == 4) {//googleAdmobnative 	当前正在加载
                this.releaseAdmobSecondary();
                this.loadAdmobSecondary();
                if (!isPrimaryNativeFresh()) {
                    this.releasePrimary();
                    this.loadPrimaryNative();
                } else if (!isSecondaryNativeFresh()) {
                    this.releaseSecondary();
                    this.loadSecondaryNative();
                } else if (!this.isAdmobPrimaryLoaded()) {
                    this.releaseAdmobPrimary();
                    this.loadAdmobPrimary();
                }
            } else if (loadStep == 3) {//googleAdmob			当前正在加载
                this.releaseAdmobPrimary();
                this.loadAdmobPrimary();
                if (!isPrimaryNativeFresh()) {
                    this.releasePrimary();
                    this.loadPrimaryNative();
                } else if (!isSecondaryNativeFresh()) {
                    this.releaseSecondary();
                    this.loadSecondaryNative();
                } else if (!this.isAdmobSecondaryLoaded()) {
                    this.releaseAdmobSecondary();
                    this.loadAdmobSecondary();
                }
            }
            this.preloadNativeForStart();
        }
        // The banner reload skips its type-2 block for type 1 and passes on to the base reload.
        super.reloadAds();
    }

    @Override
    public Object getNextAd() {
        if (this.config.getAdType() == 1) {
            // The same four rotating orders as the banner view, over the native slots. Example: an
            // index of 5 becomes 1, so the order is primary native, Admob secondary, Admob
            // primary, then secondary native. rotationIndex is only normalised here.
            if (config.getPriority() == 0) {
                rotationIndex %= 4;
                if (rotationIndex == 0) {
                    if (isSecondaryNativeFresh()) {
                        loadStep = 2;
                        return secondaryNativeAd;
                    } else if (isPrimaryNativeFresh()) {
                        loadStep = 1;
                        return primaryNativeAd;
                    } else if (isAdmobSecondaryLoaded()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    } else if (isAdmobPrimaryLoaded()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    }
                } else if (rotationIndex == 1) {
                    if (isPrimaryNativeFresh()) {
                        loadStep = 1;
                        return primaryNativeAd;
                    } else if (isAdmobSecondaryLoaded()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    } else if (isAdmobPrimaryLoaded()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    } else if (isSecondaryNativeFresh()) {
                        loadStep = 2;
                        return secondaryNativeAd;
                    }
                } else if (rotationIndex == 2) {
                    if (isAdmobSecondaryLoaded()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    } else if (isAdmobPrimaryLoaded()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    } else if (isSecondaryNativeFresh()) {
                        loadStep = 2;
                        return secondaryNativeAd;
                    } else if (isPrimaryNativeFresh()) {
                        loadStep = 1;
                        return primaryNativeAd;
                    }
                } else if (rotationIndex == 3) {
                    if (isAdmobPrimaryLoaded()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    } else if (isSecondaryNativeFresh()) {
                        loadStep = 2;
                        return secondaryNativeAd;
                    } else if (isPrimaryNativeFresh()) {
                        loadStep = 1;
                        return primaryNativeAd;
                    } else if (isAdmobSecondaryLoaded()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    }
                }

            } else if (config.getPriority() == 1) {//按优先级选择加载顺序,0表示混合
                // A fixed order with Facebook first: secondary native, primary native, then Admob
                // secondary and Admob primary.
                if (isSecondaryNativeFresh()) {
                    loadStep = 2;
                    return secondaryNativeAd;
                } else if (isPrimaryNativeFresh()) {
                    loadStep = 1;
                    return primaryNativeAd;
                } else if (isAdmobSecondaryLoaded()) {
                    loadStep = 4;
                    return admobSecondaryAdView;
                } else if (isAdmobPrimaryLoaded()) {
                    loadStep = 3;
                    return admobPrimaryAdView;
                }
            } else if (config.getPriority() == 2) {
                // A fixed order with Admob first, then the secondary native and the primary
                // native.
                if (isAdmobSecondaryLoaded()) {
                    loadStep = 4;
                    return admobSecondaryAdView;
                } else if (isAdmobPrimaryLoaded()) {
                    loadStep = 3;
                    return admobPrimaryAdView;
                } else if (isSecondaryNativeFresh()) {
                    loadStep = 2;
                    return secondaryNativeAd;
                } else if (isPrimaryNativeFresh()) {
                    loadStep = 1;
                    return primaryNativeAd;
                }
            } else if (config.getPriority() == 3) {
                // Facebook only. Priority 4 or 6 has no branch and goes straight to the parent.
                if (isSecondaryNativeFresh()) {
                    loadStep = 2;
                    return secondaryNativeAd;
                } else if (isPrimaryNativeFresh()) {
                    loadStep = 1;
                    return primaryNativeAd;
                }
            } else if (config.getPriority() == 5){

                // Parity picks the first slot: even tries the secondary native first, odd tries
                // the primary native first.
                rotationIndex %= 2;
                if (rotationIndex == 0 ) {
                    if (isSecondaryNativeFresh()) { //高级Native
                        loadStep = 2;
                        return secondaryNativeAd;
                    } else if (isPrimaryNativeFresh()) { //普通Native
                        loadStep = 1;
                        return primaryNativeAd;
                    }
                } else {
                    if (isPrimaryNativeFresh()) { //普通Native
                        loadStep = 1;
                        return primaryNativeAd;
                    } else if (isSecondaryNativeFresh()) { //高级Native
                        loadStep = 2;
                        return secondaryNativeAd;
                    }
                }
            }
        }
        // Reached when no allowed source is fresh. loadStep is not changed here.
        return super.getNextAd();
    }

    /**
     * Uses the same expiry check as the primary banner slot, because both share the primary timing
     * fields.
     */
    public boolean isPrimaryNativeFresh() {
        return isPrimaryNativeLoaded() && !isFbPrimaryExpired();
    }

    protected boolean isSecondaryNativeFresh() {
        return isSecondaryNativeLoaded() && !isFbSecondaryExpired();
    }

    @Override
    protected boolean isFbLoaded() {
        // For type 1 only the native objects count, even if banner objects also exist.
        if (this.config.getAdType() == 1) {
            return isPrimaryNativeLoaded() || isSecondaryNativeLoaded();
        }
        return super.isFbLoaded();
    }

    protected boolean isPrimaryNativeLoaded() {
        return primaryNativeAd != null && primaryNativeAd.isAdLoaded();
    }

    protected boolean isSecondaryNativeLoaded() {
        return secondaryNativeAd != null && secondaryNativeAd.isAdLoaded();
    }

    @Override
    public boolean hasAvailableAd() {
        // Only Admob primary counts among the Admob slots, matching the banner view.
        if (this.config.getAdType() == 1) {
            return isFbLoaded() || isAdmobPrimaryLoaded();
        } else {
            return super.hasAvailableAd();
        }
    }

    @Override
    public boolean isReadyToShow() {
        // Not gated on type. The isFbLoaded override for the current type decides.
        return isFbLoaded() && isFbFresh();
    }

    @Override
    public boolean isDisplayable() {
        // For type 1 this needs native or Admob primary stock plus the parent's isAnyFresh test.
        if (this.config.getAdType() == 1) {
            return hasAvailableAd() && isAnyFresh();
        }
        return super.isDisplayable();
    }

    /**
     * Objects with an empty placement id stay null, and no request is sent here.
     */
    protected void setupNativeAds() {
        createPrimaryNative();
        createSecondaryNative();
        initAdmobPrimary();
        initAdmobSecondary();
    }

    /**
     * Same priority mapping as the banner preload: 4 or 6 requests Admob only, 3 or 5 Facebook
     * only, and any other value all four. Guards in each load method skip slots that are fresh or
     * already loading.
     */
    protected void preloadNativeForStart() {

        if (config.getPriority() == 4 || config.getPriority() == 6) {
            loadAdmobPrimary();
            loadAdmobSecondary();
        } else if (config.getPriority() == 3 || config.getPriority() == 5) {
            loadPrimaryNative();
            loadSecondaryNative();
        } else {
            loadPrimaryNative();
            loadSecondaryNative();

            loadAdmobPrimary();
            loadAdmobSecondary();
        }
    }


    /**
     * Destroys the native object, and then the parent override destroys the primary banner object
     * too. So one call clears both kinds of primary slot before the base release.
     */
    @Override
    protected void releasePrimary() {

        if (primaryNativeAd != null) {
            primaryNativeAd.setAdListener(null);
            primaryNativeAd.unregisterView();
            primaryNativeAd.destroy();
            primaryNativeAd = null;
        }
        super.releasePrimary();
    }

    @Override
    protected void releaseSecondary() {
        if (secondaryNativeAd != null) {
            secondaryNativeAd.setAdListener(null);
            secondaryNativeAd.unregisterView();
            secondaryNativeAd.destroy();
            secondaryNativeAd = null;
        }
        super.releaseSecondary();
    }

    /**
     * The guard needs a non-empty id, a native slot that is not fresh and no primary request in
     * flight. Because the loading state is shared, a primary banner request still in flight also
     * blocks this one.
     */
    protected void loadPrimaryNative() {
        if (!TextUtils.isEmpty(config.getFbBean().getFbId())
                && !isPrimaryNativeFresh()
                && !isFbPrimaryLoading()) {
            // Rebuilt here when a release left the field null.
            if (primaryNativeAd == null) {
                createPrimaryNative();
            }
            if (primaryNativeAd != null) {
                try{
                    Log.e(AdLoadingHelper.getInstance().tag, "json2AdBaseNode: 预加载开始加载 fbNativeAd" + (config.getFbBean().getFbId()));
                    fbPrimaryState = 1;
                    fbPrimaryStartTime = System.currentTimeMillis();
                    primaryNativeAd.unregisterView();
                    primaryNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
                }catch (Exception e){
                    Log.e(AdLoadingHelper.getInstance().tag, "json2AdBaseNode: 预加载开始加载 fbNativeAd" + (config.getFbBean().getFbId()));
                    // If the request throws, the object is destroyed and rebuilt once and the
                    // request retried. A second exception propagates.
                    primaryNativeAd.setAdListener(null);
                    primaryNativeAd.destroy();
                    createPrimaryNative();
                    fbPrimaryState = 1;
                    fbPrimaryStartTime = System.currentTimeMillis();
                    primaryNativeAd.unregisterView();
                    primaryNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
                }

            }
        }
    }

    /**
     * Same guard and request steps as loadPrimaryNative, for the getHeightFbId placement and the
     * secondary state fields.
     */
    protected void loadSecondaryNative() {
        if (!TextUtils.isEmpty(config.getFbBean().getHeightFbId())
                && !isSecondaryNativeFresh()
                && !isFbSecondaryLoading()) {
            if (secondaryNativeAd == null) {
                createSecondaryNative();
            }
            if (secondaryNativeAd != null) {
                try{
                    Log.e(AdLoadingHelper.getInstance().tag, "json2AdBaseNode: 预加载开始加载 highFBnative" + (config.getFbBean().getFbId()));
                    fbSecondaryState = 1;
                    fbSecondaryStartTime = System.currentTimeMillis();
                    secondaryNativeAd.unregisterView();
                    secondaryNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
                }catch (Exception e){
                    // As in the primary path, the object is destroyed, rebuilt once and asked
                    // again, and a second exception propagates.
                    secondaryNativeAd.setAdListener(null);
                    secondaryNativeAd.destroy();
                    createSecondaryNative();
                    Log.e(AdLoadingHelper.getInstance().tag, "json2AdBaseNode: 预加载开始加载 highFBnative" + (config.getFbBean().getFbId()));
                    fbSecondaryState = 1;
                    fbSecondaryStartTime = System.currentTimeMillis();
                    secondaryNativeAd.unregisterView();
                    secondaryNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
                }

            }
        }
    }

    /**
     * Resets the primary state to 0 and replaces the field without destroying an earlier object,
     * so callers release or destroy first.
     */
    protected void createPrimaryNative() {
        if (!TextUtils.isEmpty(config.getFbBean().getFbId())) {
            fbPrimaryState = 0;
            primaryNativeAd = new NativeAd(context, config.getFbBean().getFbId());
            primaryNativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // Marks the slot failed (3) and reports it as retryable.
                    fbPrimaryState = 3;
                    if (listener != null) {
                        listener.onAdRetryable(NativeView.this);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Load time is stamped only on success, and shares fbPrimaryLoadedTime with the
                    // banner slot.
                    fbPrimaryState = 2;
                    fbPrimaryLoadedTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdLoaded(NativeView.this);
                    } else {
                        Log.w(logTag, "onAdLoaded,listener==null");
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A click records state 4 and is reported through onAdFailed.
                    fbPrimaryState = 4;
                    if (listener != null) {
                        listener.onAdFailed(NativeView.this);
                    } else {
                        Log.w(logTag, "onAdClicked,listener==null");
                    }
                }
            });
        }
    }


    /**
     * Same construction as the primary native ad, for the getHeightFbId placement and the
     * secondary fields.
     */
    protected void createSecondaryNative() {
        if (!TextUtils.isEmpty(config.getFbBean().getHeightFbId())) {
            fbSecondaryState = 0;
            secondaryNativeAd = new NativeAd(context, config.getFbBean().getHeightFbId());
            secondaryNativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // Marks the slot failed (3) and reports it as retryable.
                    fbSecondaryState = 3;
                    if (listener != null) {
                        listener.onAdRetryable(NativeView.this);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Success records state 2 and stamps fbSecondaryLoadedTime.
                    fbSecondaryState = 2;
                    fbSecondaryLoadedTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdLoaded(NativeView.this);
                    } else {
                        Log.w(logTag, "onAdLoaded,listener==null");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A click records state 4 and is reported through onAdFailed.
                    fbSecondaryState = 4;
                    if (listener != null) {
                        listener.onAdFailed(NativeView.this);
                    } else {
                        Log.w(logTag, "onAdClicked,listener==null");
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                // Only the secondary native ad reports media completion, and it does so through
                // onAdLoaded without changing state or time. So the listener can hear onAdLoaded
                // twice for one request.
                @Override
                public void onMediaDownloaded(Ad ad) {
                    if (listener != null) {
                        listener.onAdLoaded(NativeView.this);
                    } else {
                        Log.w(logTag, "onAdLoaded,listener==null");
                    }
                }
            });
        }
    }
}
