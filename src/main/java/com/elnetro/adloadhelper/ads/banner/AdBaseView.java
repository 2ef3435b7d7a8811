/*
 * Manages four banner slots, a primary and a secondary for each of the Facebook Audience Network
 * and Google Mobile Ads SDKs, each backed by its own AdView and a state code kept in BaseAd.
 * onPrepare() requests the slots that the configured priority uses. The network listeners then
 * update each slot's state and loaded time and notify the shared AdLoadListener. getNextAd() picks
 * a fresh slot in an order set by priority and records it in loadStep, and reloadAds() reads that
 * loadStep to replace the served slot and one stale slot, so it only does work after getNextAd()
 * has returned a view. Releasing a slot destroys and nulls its view, and the matching load method
 * rebuilds it on demand.
 */
package com.elnetro.adloadhelper.ads.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.R;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.bean.AdConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class AdBaseView extends BaseAd {
    private String logTag = "BannerView";
    /**
     * Each of the four views is null until its init method runs with a non-empty unit id, and
     * again after its release method; the load methods recreate it when null.
     */
    protected AdView fbPrimaryAdView;
    protected AdView fbSecondaryAdView;
    protected com.google.android.gms.ads.AdView admobPrimaryAdView;
    protected com.google.android.gms.ads.AdView admobSecondaryAdView;

    public AdBaseView(Context context, AdConfig config) {
        super(context, config);

        // Slot states start at 0, so no slot counts as loaded yet, isDisplayable() is false, and
        // every configured view is built up front for ad type 0; other ad types build nothing in
        // the constructor.
        if (config.getAdType() == 0 && !isDisplayable()) {
            initViews();
        }
    }

    public AdBaseView(Context context, AdConfig config, BaseContainerView containerView, AdLoadListener listener) {
        super(context, config, containerView, listener);

        if (config.getAdType() == 0 && !isDisplayable()) {
            initViews();
        }
    }

    /**
     * Clears loadStep through the base class first, then for ad type 0 requests the slots chosen
     * by loadBanner(); each load method skips a slot that is already fresh or loading.
     */
    @Override
    public void onPrepare() {
        super.onPrepare();

        if (isDefaultAdType()) {
            loadBanner();
        }
    }

    // Replaces the slot that was last shown and refills the first stale slot
    @Override
    public void reloadAds() {
        // Only ad type 0 is handled, and loadStep must still hold the slot set by the last
        // getNextAd(), so this branch runs before super.reloadAds() resets it to 0; a second call
        // without a new getNextAd() only resets. Example: after the fb secondary was served
        // (loadStep 2), that slot is destroyed and requested again, then fb primary, admob primary
        // and admob secondary are checked in that order and only the first one that is not fresh
        // is replaced.
        if (isDefaultAdType()) {
            if (loadStep == 2) {
                // Release sets the state to 4 and nulls the view, so the following load passes its
                // not-fresh check and rebuilds the view through initFbSecondary().
                releaseSecondary();
                loadFbSecondary();

                if (!isFbPrimaryFresh()) {
                    releasePrimary();
                    loadFbPrimary();
                } else if (!isAdmobPrimaryFresh()) {
                    releaseAdmobPrimary();
                    loadAdmobPrimary();
                } else if (!isAdmobSecondaryFresh()) {
                    releaseAdmobSecondary();
                    loadAdmobSecondary();
                }
            } else if (loadStep == 1) {
                releasePrimary();
                loadFbPrimary();

                if (!isFbSecondaryFresh()) {
                    releaseSecondary();
                    loadFbSecondary();
                } else if (!isAdmobPrimaryFresh()) {
                    releaseAdmobPrimary();
                    loadAdmobPrimary();
                } else if (!isAdmobSecondaryFresh()) {
                    releaseAdmobSecondary();
                    loadAdmobSecondary();
                }
            } else if (loadStep == 4) {
                // After an admob slot was served, both fb slots are checked before the other admob
                // slot when picking the one stale slot to refill.
                releaseAdmobSecondary();
                loadAdmobSecondary();

                if (!isFbPrimaryFresh()) {
                    releasePrimary();
                    loadFbPrimary();
                } else if (!isFbSecondaryFresh()) {
                    releaseSecondary();
                    loadFbSecondary();
                } else if (!isAdmobPrimaryFresh()) {
                    releaseAdmobPrimary();
                    loadAdmobPrimary();
                }
            } else if (loadStep == 3) {
                releaseAdmobPrimary();
                loadAdmobPrimary();

                if (!isFbPrimaryFresh()) {
                    releasePrimary();
                    loadFbPrimary();
                } else if (!isFbSecondaryFresh()) {
                    releaseSecondary();
                    loadFbSecondary();
                } else if (!isAdmobSecondaryFresh()) {
                    releaseAdmobSecondary();
                    loadAdmobSecondary();
                }
            }
        }

        super.reloadAds();
    }

    /**
     * Returns the AdView to show and stores the chosen slot in loadStep for reloadAds() and
     * isRetryPending(), or returns null through super.getNextAd() when no candidate is fresh.
     */
    @Override
    public Object getNextAd() {
        // Priorities 0, 1, 2, 3 and 5 apply only to ad type 0; priorities 4 and 6 are tested below
        // for any ad type, so with ad type 0 they fall through this block to the admob-only
        // checks.
        if (config.getAdType() == 0) {
            if (config.getPriority() == 0) {
                // Priority 0 walks the cycle fb secondary, fb primary, admob secondary, admob
                // primary, starting at rotationIndex; writing the remainder back keeps the index
                // within 0 to 3 as advanceRotation() keeps incrementing it. Example: index 6
                // becomes 2, so admob secondary is tried first, then admob primary, fb secondary
                // and fb primary.
                rotationIndex %= 4;
                if (rotationIndex == 0) {
                    if (isFbSecondaryFresh()) {
                        loadStep = 2;
                        return fbSecondaryAdView;
                    } else if (isFbPrimaryFresh()) {
                        loadStep = 1;
                        return fbPrimaryAdView;
                    } else if (isAdmobSecondaryFresh()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    } else if (isAdmobPrimaryFresh()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    }
                } else if (rotationIndex == 1) {
                    if (isFbPrimaryFresh()) {
                        loadStep = 1;
                        return fbPrimaryAdView;
                    } else if (isAdmobSecondaryFresh()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    } else if (isAdmobPrimaryFresh()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    } else if (isFbSecondaryFresh()) {
                        loadStep = 2;
                        return fbSecondaryAdView;
                    }
                } else if (rotationIndex == 2) {
                    if (isAdmobSecondaryFresh()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    } else if (isAdmobPrimaryFresh()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    } else if (isFbSecondaryFresh()) {
                        loadStep = 2;
                        return fbSecondaryAdView;
                    } else if (isFbPrimaryFresh()) {
                        loadStep = 1;
                        return fbPrimaryAdView;
                    }
                } else if (rotationIndex == 3) {
                    if (isAdmobPrimaryFresh()) {
                        loadStep = 3;
                        return admobPrimaryAdView;
                    } else if (isFbSecondaryFresh()) {
                        loadStep = 2;
                        return fbSecondaryAdView;
                    } else if (isFbPrimaryFresh()) {
                        loadStep = 1;
                        return fbPrimaryAdView;
                    } else if (isAdmobSecondaryFresh()) {
                        loadStep = 4;
                        return admobSecondaryAdView;
                    }
                }
            } else if (config.getPriority() == 1) {
                // Priority 1 prefers fb, secondary before primary, then admob secondary before
                // admob primary, with no rotation.
                if (isFbSecondaryFresh()) {
                    loadStep = 2;
                    return fbSecondaryAdView;
                } else if (isFbPrimaryFresh()) {
                    loadStep = 1;
                    return fbPrimaryAdView;
                } else if (isAdmobSecondaryFresh()) {
                    loadStep = 4;
                    return admobSecondaryAdView;
                } else if (isAdmobPrimaryFresh()) {
                    loadStep = 3;
                    return admobPrimaryAdView;
                }
            } else if (config.getPriority() == 2) {
                // Priority 2 reverses the network order: admob slots first, then fb, each
                // secondary before primary.
                if (isAdmobSecondaryFresh()) {
                    loadStep = 4;
                    return admobSecondaryAdView;
                } else if (isAdmobPrimaryFresh()) {
                    loadStep = 3;
                    return admobPrimaryAdView;
                } else if (isFbSecondaryFresh()) {
                    loadStep = 2;
                    return fbSecondaryAdView;
                } else if (isFbPrimaryFresh()) {
                    loadStep = 1;
                    return fbPrimaryAdView;
                }
            } else if (config.getPriority() == 3) {
                // Priority 3 considers fb slots only, so a fresh admob slot is never returned
                // under it.
                if (isFbSecondaryFresh()) {
                    loadStep = 2;
                    return fbSecondaryAdView;
                } else if (isFbPrimaryFresh()) {
                    loadStep = 1;
                    return fbPrimaryAdView;
                }
            } else if (config.getPriority() == 5) {
                // Priority 5 alternates which fb slot is tried first: an even rotationIndex starts
                // with the secondary, an odd one with the primary.
                rotationIndex %= 2;
                if (rotationIndex == 0) {
                    if (isFbSecondaryFresh()) {
                        loadStep = 2;
                        return fbSecondaryAdView;
                    } else if (isFbPrimaryFresh()) {
                        loadStep = 1;
                        return fbPrimaryAdView;
                    }
                } else if (rotationIndex == 1) {
                    if (isFbPrimaryFresh()) {
                        loadStep = 1;
                        return fbPrimaryAdView;
                    } else if (isFbSecondaryFresh()) {
                        loadStep = 2;
                        return fbSecondaryAdView;
                    }
                }
            }
        }

        // Priority 4 is admob only with the secondary first; priority 6 alternates the first admob
        // slot the way priority 5 does for fb.
        if (config.getPriority() == 4) {
            if (isAdmobSecondaryFresh()) {
                loadStep = 4;
                return admobSecondaryAdView;
            } else if (isAdmobPrimaryFresh()) {
                loadStep = 3;
                return admobPrimaryAdView;
            }
        } else if (config.getPriority() == 6) {
            rotationIndex %= 2;
            if (rotationIndex == 0) {
                if (isAdmobSecondaryFresh()) {
                    loadStep = 4;
                    return admobSecondaryAdView;
                } else if (isAdmobPrimaryFresh()) {
                    loadStep = 3;
                    return admobPrimaryAdView;
                }
            } else if (rotationIndex == 1) {
                if (isAdmobPrimaryFresh()) {
                    loadStep = 3;
                    return admobPrimaryAdView;
                } else if (isAdmobSecondaryFresh()) {
                    loadStep = 4;
                    return admobSecondaryAdView;
                }
            }
        }

        // Reached when no priority branch returned; the base class clears loadStep, so a later
        // reloadAds() replaces nothing.
        return super.getNextAd();
    }

    /**
     * Builds each of the four views whose unit id is non-empty; no request is sent until a load
     * method runs.
     */
    protected void initViews() {
        initFbPrimary();
        initFbSecondary();
        initAdmobPrimary();
        initAdmobSecondary();
    }

    protected void loadBanner() {
        // Priorities 4 and 6 request only the admob slots and 3 and 5 only the fb slots, matching
        // the networks that getNextAd() and isDisplayable() consult for them; every other priority
        // requests all four.
        if (config.getPriority() == 4 || config.getPriority() == 6) {
            Log.e(AdLoadingHelper.getInstance().tag, "loadBanner: 只加载admob" + config.getFbBean().getFbId());
            loadAdmobPrimary();
            loadAdmobSecondary();

        } else if (config.getPriority() == 3 || config.getPriority() == 5) {
            Log.e(AdLoadingHelper.getInstance().tag, "loadBanner: 只加载fb" + config.getFbBean().getFbId());
            loadFbPrimary();
            loadFbSecondary();
        } else {
            Log.e(AdLoadingHelper.getInstance().tag, "loadBanner: 加载ALL" + config.getFbBean().getFbId());
            loadFbPrimary();
            loadFbSecondary();
            loadAdmobPrimary();
            loadAdmobSecondary();
        }
    }

    /**
     * Creates the admob primary view for the configured unit id and maps its callbacks onto
     * admobPrimaryState: loaded 2 with a timestamp, failed 3, opened 4, closed 5. Each callback
     * passes this AdBaseView rather than the slot, so a listener learns which holder changed but
     * must query the state methods to tell which slot.
     */
    protected void initAdmobPrimary() {
        if (!TextUtils.isEmpty(config.getAdmobBean().getAdmobId())) {
            admobPrimaryState = 0;
            admobPrimaryAdView = new com.google.android.gms.ads.AdView(context);
            admobPrimaryAdView.setAdUnitId(config.getAdmobBean().getAdmobId());
            // Full-width, wrap-height params pinned to the bottom centre, which take effect when
            // the view sits in a RelativeLayout parent.
            RelativeLayout.LayoutParams rlParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            admobPrimaryAdView.setLayoutParams(rlParams);

            // The is_tablet boolean resource selects FULL_BANNER on tablets and BANNER otherwise;
            // the fb views use the same resource to pick the 90 or 50 height.
            boolean isTabletMode = context.getResources().getBoolean(R.bool.is_tablet);
            admobPrimaryAdView.setAdSize(isTabletMode ? AdSize.FULL_BANNER : AdSize.BANNER);
            admobPrimaryAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    admobPrimaryState = 5;

                    if (listener != null) {
                        listener.onAdInteraction(AdBaseView.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    Log.e(AdLoadingHelper.getInstance().tag, "admobAdView onAdFailedToLoad: i=" + i);

                    admobPrimaryState = 3;

                    if (listener != null) {
                        listener.onAdFailed(AdBaseView.this);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    admobPrimaryState = 4;

                    if (listener != null) {
                        listener.onAdInteraction(AdBaseView.this);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e(AdLoadingHelper.getInstance().tag, "admobAdView onAdLoaded: aaaaaaaaaa");
                    admobPrimaryState = 2;

                    // The expiry checks measure this timestamp against the cache time, so the slot
                    // counts as fresh only from here until the cache time passes.
                    admobPrimaryLoadedTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdLoaded(AdBaseView.this);
                    }
                }
            });
        }
    }

    /**
     * Same setup as the admob primary slot but for the height admob id, writing
     * admobSecondaryState and admobSecondaryLoadedTime.
     */
    protected void initAdmobSecondary() {
        if (!TextUtils.isEmpty(config.getAdmobBean().getHeightAdmobId())) {
            admobSecondaryState = 0;
            admobSecondaryAdView = new com.google.android.gms.ads.AdView(context);
            admobSecondaryAdView.setAdUnitId(config.getAdmobBean().getHeightAdmobId());
            RelativeLayout.LayoutParams rlParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            admobSecondaryAdView.setLayoutParams(rlParams);
            boolean isTabletMode = context.getResources().getBoolean(R.bool.is_tablet);
            admobSecondaryAdView.setAdSize(isTabletMode ? AdSize.FULL_BANNER : AdSize.BANNER);
            admobSecondaryAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    admobSecondaryState = 5;

                    if (listener != null) {
                        listener.onAdInteraction(AdBaseView.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    Log.e(AdLoadingHelper.getInstance().tag, "heightAdmobAdView onAdFailedToLoad: i=" + i);

                    admobSecondaryState = 3;

                    if (listener != null) {
                        listener.onAdFailed(AdBaseView.this);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    admobSecondaryState = 4;

                    if (listener != null) {
                        listener.onAdInteraction(AdBaseView.this);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e(AdLoadingHelper.getInstance().tag, "heightAdmobAdView onAdLoaded: aaaaaaaaaa");

                    admobSecondaryState = 2;

                    admobSecondaryLoadedTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdLoaded(AdBaseView.this);
                    }
                }
            });
        }
    }

    /**
     * Builds the fb primary view sized by the is_tablet resource and maps its callbacks onto
     * fbPrimaryState: loaded 2 with a timestamp, error 3, clicked 4. A click gives the same code
     * as a release, so a clicked slot stops counting as loaded and the next load call requests it
     * again.
     */
    protected void initFbPrimary() {
        if (!TextUtils.isEmpty(config.getFbBean().getFbId())) {
            fbPrimaryState = 0;
            boolean isTabletMode = context.getResources().getBoolean(R.bool.is_tablet);
            fbPrimaryAdView = new AdView(
                    context,
                    config.getFbBean().getFbId(),
                    isTabletMode ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            fbPrimaryAdView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    fbPrimaryState = 3;

                    if (listener != null) {
                        listener.onAdFailed(AdBaseView.this);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    fbPrimaryState = 2;
                    fbPrimaryLoadedTime = System.currentTimeMillis();

                    if (listener != null) {
                        listener.onAdLoaded(AdBaseView.this);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    fbPrimaryState = 4;

                    if (listener != null) {
                        listener.onAdInteraction(AdBaseView.this);
                    }
                }

                // Impressions leave the slot state unchanged.
                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    /**
     * Mirror of initFbPrimary() for the height fb id and the fbSecondary fields.
     */
    protected void initFbSecondary() {
        if (!TextUtils.isEmpty(config.getFbBean().getHeightFbId())) {
            fbSecondaryState = 0;
            boolean isTabletMode = context.getResources().getBoolean(R.bool.is_tablet);
            fbSecondaryAdView = new AdView(
                    context,
                    config.getFbBean().getHeightFbId(),
                    isTabletMode ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            fbSecondaryAdView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    fbSecondaryState = 3;

                    if (listener != null) {
                        listener.onAdFailed(AdBaseView.this);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    fbSecondaryState = 2;

                    fbSecondaryLoadedTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdLoaded(AdBaseView.this);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    fbSecondaryState = 4;

                    if (listener != null) {
                        listener.onAdInteraction(AdBaseView.this);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    /**
     * Requests only when the id is set and the slot is neither fresh nor loading, so a failed,
     * expired, clicked or released slot is retried while a pending request is not duplicated.
     * After a release the view is null and is rebuilt before the request.
     */
    protected void loadFbPrimary() {
        if (!TextUtils.isEmpty(config.getFbBean().getFbId()) &&
                !isFbPrimaryFresh() &&
                !isFbPrimaryLoading()) {
            if (fbPrimaryAdView == null) {
                initFbPrimary();
            }

            if (fbPrimaryAdView != null) {
                fbPrimaryStartTime = System.currentTimeMillis();
                // The state is set to 1 before loadAd() so that the listener's result is the last
                // write to it.
                fbPrimaryState = 1;
                fbPrimaryAdView.loadAd();
            }
        }
    }

    protected void loadFbSecondary() {
        if (!TextUtils.isEmpty(config.getFbBean().getHeightFbId()) &&
                !isFbSecondaryFresh() &&
                !isFbSecondaryLoading()) {
            if (fbSecondaryAdView == null) {
                initFbSecondary();
            }

            if (fbSecondaryAdView != null) {
                fbSecondaryStartTime = System.currentTimeMillis();
                fbSecondaryState = 1;
                fbSecondaryAdView.loadAd();
            }
        }
    }

    /**
     * Same guard as the fb loads; each request is built fresh with default AdRequest options.
     */
    protected void loadAdmobPrimary() {
        if (!TextUtils.isEmpty(config.getAdmobBean().getAdmobId()) &&
                !isAdmobPrimaryFresh() &&
                !isAdmobPrimaryLoading()) {
            if (admobPrimaryAdView == null) {
                initAdmobPrimary();
            }

            if (admobPrimaryAdView != null) {
                admobPrimaryStartTime = System.currentTimeMillis();
                admobPrimaryState = 1;
                AdRequest request = new AdRequest.Builder().build();
                admobPrimaryAdView.loadAd(request);
            }
        }
    }

    /**
     * Same as loadAdmobPrimary() for the height admob id and the secondary fields.
     */
    protected void loadAdmobSecondary() {
        if (!TextUtils.isEmpty(config.getAdmobBean().getHeightAdmobId()) &&
                !isAdmobSecondaryFresh() &&
                !isAdmobSecondaryLoading()) {
            if (admobSecondaryAdView == null) {
                initAdmobSecondary();
            }

            if (admobSecondaryAdView != null) {
                admobSecondaryStartTime = System.currentTimeMillis();
                admobSecondaryState = 1;
                AdRequest request = new AdRequest.Builder().build();
                admobSecondaryAdView.loadAd(request);
            }
        }
    }

    /**
     * Destroys the view and drops the reference so the next loadAdmobPrimary() builds a new one;
     * super then sets the state to 4 whether or not a view existed.
     */
    @Override
    protected void releaseAdmobPrimary() {
        if (admobPrimaryAdView != null) {
            admobPrimaryAdView.destroy();
            admobPrimaryAdView = null;
        }

        super.releaseAdmobPrimary();
    }

    /**
     * Same teardown for the admob secondary slot.
     */
    @Override
    protected void releaseAdmobSecondary() {
        if (admobSecondaryAdView != null) {
            admobSecondaryAdView.destroy();
            admobSecondaryAdView = null;
        }

        super.releaseAdmobSecondary();
    }

    /**
     * Same teardown for the fb primary slot, leaving its state at 4.
     */
    @Override
    protected void releasePrimary() {
        if (fbPrimaryAdView != null) {
            fbPrimaryAdView.destroy();
            fbPrimaryAdView = null;
        }

        super.releasePrimary();
    }

    @Override
    protected void releaseSecondary() {
        if (fbSecondaryAdView != null) {
            fbSecondaryAdView.destroy();
            fbSecondaryAdView = null;
        }

        super.releaseSecondary();
    }
}
