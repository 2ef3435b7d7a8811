/*
 * Loads ads for named placements whose settings come from a JSON asset read by init. Inline slots
 * call loadAd with a container and a listener and get back the placement's single shared
 * NativeAdInstance, which loads once and is rebound to each new slot. Full-screen ads belong to a
 * screen: loadAd(Context, String) builds the pop-up layout for the placement's ad type and records
 * it for that screen. showAd later opens it in a dialog if the placement's instance is
 * displayable, and destroyAd dismisses and forgets it. Until init runs no placement is known, so
 * every load only logs.
 */
package com.elnetro.adloadhelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;

import com.elnetro.adloadhelper.ads.AdLayout;
import com.elnetro.adloadhelper.ads.AdLayoutStatic;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.ads.banner.NativeAdInstance;
import com.elnetro.adloadhelper.layout.BannerAdViewTypeLayout;
import com.elnetro.adloadhelper.layout.BigAdViewPopLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's one entry to ads: it holds the per-placement settings read from the config asset, one
 * ad instance per placement shared by every slot that shows it, and the full-screen (pop-up) ad
 * each screen loads for itself. A screen that never destroys its ad is not kept by it: the entry
 * holds the screen weakly, its layout is built on the application context and goes to the dialog
 * that shows it, and that dialog is held weakly.
 */
public class AdLoadingHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process; getInstance is
     * synchronized, so two threads never build two helpers.
     */
    private static AdLoadingHelper instance;

    public String tag = "AdLoadingHelper";
    public String logTag = "AdLoadingHelper";

    private Context context;
    /**
     * Keyed by the top-level names of the JSON object, so an asset like {"home": {...}} makes
     * "home" a placement.
     */
    private final Map<String, com.elnetro.adloadhelper.bean.AdConfig> placements = new HashMap<>();
    /**
     * One instance per placement name, reused by every later loadAd for that name until init
     * clears the map.
     */
    private final Map<String, NativeAdInstance> instances = new HashMap<>();
    /**
     * Keyed by the screen's Context; as a WeakHashMap it does not keep a screen alive, and the
     * entry goes once the screen is collected.
     */
    private final Map<Context, FullScreenAd> fullScreenAds = new WeakHashMap<>();

    public static synchronized AdLoadingHelper getInstance() {
        if (instance == null) {
            instance = new AdLoadingHelper();
        }
        return instance;
    }

    /**
     * Reads every placement of the config asset. A missing or malformed asset leaves no
     * placements, so every load is then a harmless no-op.
     */
    public void init(AdConfig config) {
        // Setting the context also marks init as done, which init(Context) checks.
        context = config.getContext();
        placements.clear();
        // Instances built from the previous settings are dropped, so they are not reused with the
        // new ones.
        instances.clear();
        // Try-with-resources closes the reader whether parsing succeeds or throws.
        try (Reader reader = new InputStreamReader(context.getAssets().open(config.getConfigFile()), "UTF-8")) {
            Map<String, com.elnetro.adloadhelper.bean.AdConfig> read = new Gson().fromJson(reader,
                    new TypeToken<Map<String, com.elnetro.adloadhelper.bean.AdConfig>>() {
                    }.getType());
            // Gson returns null for an empty asset, which leaves the map empty instead of failing
            // in putAll.
            if (read != null) {
                placements.putAll(read);
            }
        } catch (Exception e) {
            Log.w(tag, "init: cannot read " + config.getConfigFile(), e);
        }
    }

    /** Reads the default config asset, unless init(AdConfig) already ran. */
    public void init(Context context) {
        if (this.context == null) {
            init(new AdConfig.Builder(context).build());
        }
    }

    /** The settings of one placement, or null for an unknown one. */
    public com.elnetro.adloadhelper.bean.AdConfig getConfig(String placement) {
        return placements.get(placement);
    }

    /**
     * Returns at once the placement's ad instance, the one its later callbacks carry, and starts
     * its load; the answers come later through the listener. A placement keeps one instance, so a
     * slot bound again finds an ad already loaded; it then gets this listener and container. An
     * unknown placement gives null.
     */
    public AdModel loadAd(Context context, BaseContainerView container, String placement, AdLoadListener listener) {
        com.elnetro.adloadhelper.bean.AdConfig config = getConfig(placement);
        if (config == null) {
            Log.w(tag, "loadAd: unknown placement " + placement);
            return null;
        }
        NativeAdInstance instance = instances.get(placement);
        if (instance == null) {
            // Built on the application context, so the shared instance does not hold the first
            // screen that asked for it.
            instance = new NativeAdInstance(context.getApplicationContext(), config, container, listener);
            instances.put(placement, instance);
            instance.onPrepare();
        } else {
            instance.setListener(listener);
            instance.setContainerView(container);
            // A displayable or still-loading ad is left alone, so two loads never overlap; only an
            // idle one without an ad is started again.
            if (!instance.isDisplayable() && !instance.isLoading()) {
                instance.onPrepare();
            }
        }
        return instance;
    }

    /**
     * Loads the screen's full-screen ad: the placement's ad in the pop-up layout its ad type
     * needs, shown by showAd once loaded.
     */
    public void loadAd(Context context, String placement) {
        com.elnetro.adloadhelper.bean.AdConfig config = getConfig(placement);
        if (config == null) {
            Log.w(tag, "loadAd: unknown placement " + placement);
            return;
        }
        Context appContext = context.getApplicationContext();
        BaseContainerView container;
        // Type 1 gets BigAdViewPopLayout and type 2 BannerAdViewTypeLayout; any other value gets a
        // plain BaseContainerView.
        if (config.getAdType() == 1) {
            container = new BigAdViewPopLayout(appContext);
        } else if (config.getAdType() == 2) {
            container = new BannerAdViewTypeLayout(appContext);
        } else {
            container = new BaseContainerView(appContext);
        }
        // Runs before the put: replacing the entry first would lose the old dialog's reference
        // without dismissing it.
        destroyAd(context, placement);
        // The layout gets no listener; showAd decides by asking the placement's shared instance,
        // not through a callback.
        fullScreenAds.put(context, new FullScreenAd(placement, new AdLayoutStatic(appContext, container, placement, null)));
    }

    /**
     * Shows the activity's full-screen ad over it, once, when that ad has loaded; otherwise
     * nothing.
     */
    public void showAd(Activity activity) {
        // Found by the activity itself, so it must be the same Context that was passed to loadAd.
        FullScreenAd ad = fullScreenAds.get(activity);
        NativeAdInstance instance = ad == null ? null : instances.get(ad.placement);
        // No dialog is opened over a screen that is already finishing.
        if (instance == null || ad.layout == null || !instance.isDisplayable() || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ad.layout);
        dialog.show();
        // Clearing the layout makes a second showAd return early, so the ad is shown only once per
        // load.
        ad.layout = null;
        ad.dialog = new WeakReference<>(dialog);
    }

    /** Closes and drops the full-screen ad the screen loaded. */
    public void destroyAd(Context context, String placement) {
        // A screen holds at most one full-screen ad, so the entry is found by the screen alone and
        // removed even if it was never shown.
        FullScreenAd ad = fullScreenAds.remove(context);
        if (ad != null && ad.dialog != null && ad.dialog.get() != null) {
            ad.dialog.get().dismiss();
        }
    }

    /** A screen that registers for the placement gets its full-screen ad loaded. */
    public void register(Activity activity, String placement) {
        loadAd(activity, placement);
    }

    public void unregister(Activity activity, String placement) {
        destroyAd(activity, placement);
    }

    /**
     * Like register and unregister, attach/detach and onActivityCreated/onActivityDestroyed map
     * straight to loadAd and destroyAd, so any of the pairs can be used as long as each load has
     * its matching destroy.
     */
    public void attach(Activity activity, String placement) {
        loadAd(activity, placement);
    }

    public void detach(Activity activity, String placement) {
        destroyAd(activity, placement);
    }

    public void onActivityCreated(Activity activity, String placement) {
        loadAd(activity, placement);
    }

    public void onActivityDestroyed(Activity activity, String placement) {
        destroyAd(activity, placement);
    }

    private static class FullScreenAd {
        final String placement;
        /**
         * Non-null from loadAd until showAd hands it to the dialog.
         */
        AdLayout layout;
        WeakReference<Dialog> dialog;

        FullScreenAd(String placement, AdLayout layout) {
            this.placement = placement;
            this.layout = layout;
        }
    }
}
