/*
 * Typed getters and setters over two preference files: most flags in the app's own named file, the
 * theme id in the default preferences. Every call fetches the file through the application
 * instance, so no Context is needed, and the platform hands back the same instance for a name, so
 * this costs little. Setters use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinedor.fotoime.FotoApplication;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

/**
 * The app's settings that are not part of a screen of their own. App flags live in
 * "com.brinedor.fotoime.pref"; the keyboard's theme id lives in the default preferences under the
 * key every theme screen reads.
 */
public class GiftPrefs {
    public static final String PREFS_NAME = "com.brinedor.fotoime.pref";
    /**
     * ActivityUtils.getCurrentThemeId reads this key too and parses the value as an int.
     */
    public static final String KEY_THEME_ID = "prefkeyboard_layout_20110916";
    /**
     * Kept as a string because the id is stored as a string.
     */
    public static final String DEFAULT_THEME_ID = "16";

    private static SharedPreferences prefs() {
        return FotoApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences defaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
    }

    /** True once the user has removed ads; nothing in the app sells that, so it stays false. */
    public static boolean isAdFree() {
        return prefs().getBoolean("is_ad_free", false);
    }

    /** When true, every emoji-puzzle cell spans the whole row. */
    public static boolean isFullWidthLayout() {
        return prefs().getBoolean("full_width_layout", false);
    }

    /** When true, the keyboard's settings panel hides its height, emoji and lock entries. */
    public static boolean isLimitedMode() {
        return prefs().getBoolean("limited_mode", false);
    }

    public static long getLastGiftClickTime() {
        // 0 when no gift click has been recorded.
        return prefs().getLong("last_gift_click_time", 0);
    }

    public static void setLastGiftClickTime(long time) {
        prefs().edit().putLong("last_gift_click_time", time).apply();
    }

    /** Whether the rate screen variant has been chosen for this user. */
    public static boolean hasRateVariant() {
        return prefs().getBoolean("has_rate_variant", false);
    }

    public static void setHasRateVariant(boolean chosen) {
        prefs().edit().putBoolean("has_rate_variant", chosen).apply();
    }

    /**
     * Meaningful together with hasRateVariant; both default to false.
     */
    public static boolean isRateVariantFirst() {
        return prefs().getBoolean("rate_variant_first", false);
    }

    public static void setRateVariantFirst(boolean first) {
        prefs().edit().putBoolean("rate_variant_first", first).apply();
    }

    /** Path of the chosen font file; empty for the system font. */
    public static String getSavedFontPath() {
        return prefs().getString("font_path", "");
    }

    public static void saveFontPath(String path) {
        prefs().edit().putString("font_path", path).apply();
    }

    /** One of the keyboard_height_*_index strings; never null. */
    public static String getKeyboardHeight() {
        return prefs().getString("keyboard_height",
                FotoApplication.getInstance().getString(R.string.keyboard_height_default_index));
    }

    public static void setKeyboardHeight(String height) {
        prefs().edit().putString("keyboard_height", height).apply();
    }

    public static String getActiveThemeId() {
        // Reads the default preferences, unlike the other settings here, so it shares storage with
        // screens that use PreferenceManager.
        return defaultPrefs().getString(KEY_THEME_ID, DEFAULT_THEME_ID);
    }

    public static void setThemeId(String themeId) {
        defaultPrefs().edit().putString(KEY_THEME_ID, themeId).apply();
    }

    /** Package of the theme APK in use; empty when a built-in or DIY theme is in use. */
    public static String getThemePackageName() {
        // The empty default also stands for no plug-in theme, which
        // AnalyticsUtils.getPluginThemeId passes on.
        return prefs().getString("theme_package_name", "");
    }

    public static void setThemePackageName(String packageName) {
        prefs().edit().putString("theme_package_name", packageName).apply();
    }

    public static void setCustomThemeName(String name) {
        prefs().edit().putString("custom_theme_name", name).apply();
    }

    /** True until markMigrated has run once. */
    public static boolean needsMigration() {
        // Only the migrated flag decides this; the stored migration version is not consulted.
        return !prefs().getBoolean("migrated", false);
    }

    public static void setMigrationVersion(int version) {
        // Stored under its own key; markMigrated must still be called to end migration.
        prefs().edit().putInt("migration_version", version).apply();
    }

    public static void markMigrated() {
        prefs().edit().putBoolean("migrated", true).apply();
    }
}
