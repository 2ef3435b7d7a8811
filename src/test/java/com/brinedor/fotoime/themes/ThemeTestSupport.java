/*
 * Shared helpers for the theme tests: they expose the Robolectric application and its default
 * preferences, bind RecyclerView rows on demand, and fake one installed theme package.
 * installThemePackage registers PACK with the shadow package manager and maps it to
 * ThemePackageResources. PackageContextShadow makes createPackageContext return a wrapper that
 * reports the requested package name, so the app resolves that package's resources through
 * getIdentifier and getString. stop() resets the keyboard and ActiveThemeManager, which keep state
 * across tests.
 */
package com.brinedor.fotoime.themes;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.stopKeyboard;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPackageManager;

/** The system's side of the theme screens: the theme in use, installed theme packages, list rows. */
class ThemeTestSupport {

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Ends what a test left running in this process: the keyboard and the theme package in use. */
    static void stop() {
        stopKeyboard();
        // Without this the next test would start with the package still applied.
        ActiveThemeManager.getInstance().clearResourceUtil();
    }

    /** The row at this adapter position, created and bound as the list does it. */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The view type is read first so headers and tiles get their own layouts. Binding a fresh
        // holder on each call means the result never depends on what the RecyclerView has laid out
        // or recycled, and it always reflects the current state.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * The package name every fake lookup is keyed on; getIdentifier answers 0 for any other
     * package.
     */
    static final String PACK = "com.superkeyboard.theme.cyan";

    /**
     * Installs the theme package of the config: its keyboard background, preview icon, name and
     * theme id, drawn from this app's own placeholders.
     */
    static void installThemePackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        // Installing only makes getPackageInfo succeed; the next line keys ThemePackageResources
        // by PACK in the shadow's resources map so resource lookups for that package are answered
        // by it.
        shadowOf(context().getPackageManager()).installPackage(info);
        ShadowPackageManager.resources.put(PACK, new ThemePackageResources());
    }

    /** Another installed app's context, as the system gives it: its name, its resources. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class PackageContextShadow extends ShadowContextImpl {
        @Implementation
        protected Context createPackageContext(final String packageName, int flags) throws PackageManager.NameNotFoundException {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // asking for a missing package fails here as it would on a device.
            context().getPackageManager().getPackageInfo(packageName, 0);
            // The wrapper keeps this app's own resources and only reports the requested package
            // name.
            return new ContextWrapper(context()) {
                @Override
                public String getPackageName() {
                    return packageName;
                }
            };
        }
    }

    /**
     * Resources for PACK that resolve four names only, falling back to 0 or NotFoundException for
     * everything else.
     */
    static class ThemePackageResources extends Resources {
        /**
         * Small ids that serve only as keys between getIdentifier and getString; they never reach
         * the app's real resource table because this class resolves them itself.
         */
        private static final int THEME_ID = 1, APP_NAME = 2;

        @SuppressWarnings("deprecation")
        ThemePackageResources() {
            // Built from the app's own assets, metrics and configuration, so the drawable ids
            // returned below resolve to this app's images.
            super(context().getAssets(), context().getResources().getDisplayMetrics(), context().getResources().getConfiguration());
        }

        /**
         * Returns 0, meaning not found, for other packages and unknown names. For example, type
         * drawable with name foto_theme_background gives R.drawable.theme_preview_19.
         */
        @Override
        public int getIdentifier(String name, String type, String packageName) {
            if (!PACK.equals(packageName)) {
                return 0;
            }
            switch (type + "/" + name) {
                case "drawable/foto_theme_background": return R.drawable.theme_preview_19;
                case "drawable/theme_preview_icon": return R.drawable.theme_preview_pack;
                case "string/foto_theme_id": return THEME_ID;
                case "string/app_name": return APP_NAME;
                default: return 0;
            }
        }

        @Override
        public String getString(int id) {
            switch (id) {
                case THEME_ID: return "11001";
                case APP_NAME: return "Cyan pack";
                // Any other id throws, as a real Resources does for a missing string.
                default: throw new NotFoundException();
            }
        }
    }
}
