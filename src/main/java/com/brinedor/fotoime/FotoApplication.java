/*
 * Sets up process-wide services before any screen runs. attachBaseContext installs MultiDex.
 * onCreate then stores the singleton, loads native libraries, and starts Flurry, Crashlytics,
 * Fresco, the ad SDKs and Universal Image Loader. It also reads startup flags from private
 * preferences, creates a one-thread executor and installs the dictionary when its file is missing.
 * Other classes reach this state through the static getInstance and getExecutor, which both return
 * null until onCreate has run.
 */
package com.brinedor.fotoime;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.elnetro.adloadhelper.AdConfig;
import com.elnetro.adloadhelper.AdLoadingHelper;
import com.android.inputmethod.latin.DictionaryInstaller;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.common.soloader.SoLoaderShim;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.brinedor.fotoime.theme.apk.InstalledThemeTracker;
import com.brinedor.fotoime.ui.gif.FrescoConfigFactory;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FotoApplication extends Application {
    private static FotoApplication instance;

    private SharedPreferences preferences;
    /**
     * Copy of the "firstGuideUser" preference, taken once in onCreate; later writes to the
     * preference do not update it.
     */
    public static boolean firstGuideUser;

    /**
     * Display density, or 2.75 when the metrics are missing or reading them throws.
     */
    private float density;

    private static ThreadPoolExecutor executor;

    public static FotoApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can load during the rest of
        // startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // recursively() also loads each library's dependencies. getInstance is non-null here only
        // because instance was set on the line above. Any failure is printed and startup
        // continues.
        try {
            ReLinkerInstance reLinker = ReLinker.recursively();
            reLinker.loadLibrary(FotoApplication.getInstance(), "jni_latinime");
            reLinker.loadLibrary(FotoApplication.getInstance(), "un7z");
            reLinker.loadLibrary(FotoApplication.getInstance(), "imagepipeline");
            reLinker.loadLibrary(FotoApplication.getInstance(), "gifimage");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        SoLoaderShim.setHandler(new SoLoaderShim.Handler() {
            @Override
            public void loadLibrary(String libraryName) {
                try {
                    java.lang.System.loadLibrary(libraryName);
                } catch (UnsatisfiedLinkError e) {
                    AnalyticsUtils.logErrorEvent("EXCEPTION_LOAD_SO_FAILED_FRESCO");
                    // fall back to extracting the library from the APK
                    ReLinker.loadLibrary(FotoApplication.this, libraryName);
                }
            }
        });

        FlurryAgentListener flurryAgentListener = new FlurryAgentListener() {
            @Override
            public void onSessionStarted() {
                // The stored flag limits the event to the first session seen with this preference
                // data; later sessions skip it.
                if (!preferences.getBoolean("hasEnterFotoApplication", false)) {
                    AnalyticsUtils.logEvent("FOTO_APPLICATION_FIRST");
                    preferences.edit().putBoolean("hasEnterFotoApplication", true).apply();
                }
            }
        };

        // Returning within 90000 ms (90 seconds) continues the same Flurry session.
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .withContinueSessionMillis(90000)
                .withListener(flurryAgentListener)
                .build(this, "YOUR_FLURRY_API_KEY");
        Fabric.with(this, new Crashlytics(),new Answers());
        // Must come before any Fresco drawee view is inflated; the SoLoader handler above is
        // already installed by this point.
        Fresco.initialize(this, FrescoConfigFactory.createImagePipelineConfig(this));

        FacebookSdk.sdkInitialize(getApplicationContext());
        AudienceNetworkAds.initialize(this);
        try {
            MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        } catch (Exception ex) {
        }

        AdConfig config = new AdConfig.Builder(this)
                .setConfigFile("ad_config.json")
                .setConfigUrl("")
                .build();
        // Must be initialised before the preview screens call loadAd on the helper.
        AdLoadingHelper.getInstance().init(config);
        InstalledThemeTracker.getInstance().register(this);
        try {
            if (AnalyticsUtils.getDisplayMetrics() != null) {
                density = AnalyticsUtils.getDisplayMetrics().density;
            } else {
                density = (float) 2.75;
            }
        } catch (Exception e) {
            density = (float) 2.75;
        }

        preferences = getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);

        FotoApplication.initImageLoader(getApplicationContext());

        boolean hasOpenSettings = preferences.getBoolean("hasOpenSettingsActivity", false);
        firstGuideUser = preferences.getBoolean("firstGuideUser", false);
        boolean lockScreenCharge = preferences.getBoolean("lockScreenCharge", false);

        // The new-user flag is written only when all three flags are false. For example, on a
        // fresh install each read returns its default false, so the flag is set. Nothing here
        // clears it.
        if (!hasOpenSettings && !firstGuideUser && !lockScreenCharge) {
            preferences.edit().putBoolean("New_User_V_218", true).apply();
        }
        // One core and one maximum thread with an unbounded deque, so tasks run one at a time in
        // submission order. The 10-second keep-alive only affects threads above the core size.
        executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());


        // Records migration version 11 and the migrated mark whenever needsMigration reports true.
        if (GiftPrefs.needsMigration()) {
            GiftPrefs.setMigrationVersion(11);
            GiftPrefs.markMigrated();
        }

        // The path is joined by plain concatenation, so the directory path must end with a
        // separator. The install runs on every launch where this file is absent.
        File mainEFile = new File(AnalyticsUtils.getDictionaryDirPath() + "main_e_en");
        if (!mainEFile.exists()) {
            DictionaryInstaller.install();
        }
    }

    public static void initImageLoader(Context context) {
        // Repeat calls keep the first configuration. The memory cache is 10 * 1024 * 1024 =
        // 10,485,760 bytes, and the disk cache is 20 MiB, capped at 600 files named by MD5. LIFO
        // order loads the newest request first.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
                    context).threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).memoryCacheSize(10 * 1024 * 1024)
                    .diskCacheSize(20 * 1024 * 1024).diskCacheFileCount(600)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();

            ImageLoader.getInstance().init(imageLoaderConfiguration);
        }
    }

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
