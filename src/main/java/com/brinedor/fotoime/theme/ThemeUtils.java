/*
 * Decodes the theme config JSON and provides the lookups the theme screens need. parseConfig is
 * the only place the list config is decoded, and it replaces any missing part with an empty list,
 * so getGifNames, parseGroups and parseThemeGroups never hand out null. The resource helpers look
 * drawables and strings up by name at run time, returning 0 or throwing when a name is absent. The
 * link helpers start activities with implicit intents.
 */
package com.brinedor.fotoime.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.theme.bean.ThemeEntry;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme configs (assets named "<config>.json"), drawables by name, theme package contexts and
 * links. The theme list config is {"gifNames":[..], "groups":[{"name":..,"themes":[..]}, ..]};
 * its even groups are left empty, they are the ad rows of the Themes tab.
 */
public class ThemeUtils {

    private static class ThemeConfig {
        /**
         * Gson fills these fields by name, so they must match the config's keys "gifNames" and
         * "groups"; each group entry becomes a ThemeGroup through its name and themes fields.
         */
        ArrayList<String> gifNames;
        ArrayList<ThemeGroup> groups;
    }

    private static ThemeConfig parseConfig(String json) {
        ThemeConfig config = null;
        // Empty or null text skips Gson; Gson itself can still return null, hence the second
        // check.
        if (!TextUtils.isEmpty(json)) {
            config = new Gson().fromJson(json, ThemeConfig.class);
        }
        if (config == null) {
            config = new ThemeConfig();
        }
        // A config that lacks a key leaves its field null; both lists are filled in here so
        // callers can iterate without checks.
        if (config.gifNames == null) {
            config.gifNames = new ArrayList<String>();
        }
        if (config.groups == null) {
            config.groups = new ArrayList<ThemeGroup>();
        }
        return config;
    }

    /** The config's text, "" when there is none. */
    public static String readConfig(String name) {
        return AnalyticsUtils.readAssetText(FotoApplication.getInstance(), name + ".json");
    }

    /** Names of the gift-box animations; a new list each call, empty when the config names none. */
    public static ArrayList<String> getGifNames() {
        // The whole config is read and parsed on every call.
        return parseConfig(readConfig("keyboard_theme_config_v1")).gifNames;
    }

    /** The Themes tab's groups, ad rows included; never null. */
    public static ArrayList<ThemeGroup> parseGroups(String json) {
        return parseConfig(json).groups;
    }

    /** One group, "Local", of the built-in themes of the config. */
    public static List<ThemeGroup> parseThemeGroups(Context context, String json) {
        ThemeGroup local = new ThemeGroup();
        local.setName(context.getString(R.string.foto_choose_second_item_local));
        // Themes of all groups are flattened in config order and the group names are dropped; the
        // empty ad rows add nothing. For example, groups [t0 type 0, t1 type 3], [] and [t2 type
        // 0] give Local = [t0, t2].
        for (ThemeGroup group : parseGroups(json)) {
            for (CustomThemeItem item : group.getThemes()) {
                if (item.getThemeType() == 0) {
                    local.getThemes().add(item);
                }
            }
        }
        List<ThemeGroup> groups = new ArrayList<ThemeGroup>();
        groups.add(local);
        return groups;
    }

    /** The DIY editor's templates. */
    public static ArrayList<ThemeEntry> parseThemeEntries(String json) {
        // Uses the same null handling as parseConfig: empty text or a null result gives an empty
        // list.
        ArrayList<ThemeEntry> entries = null;
        if (!TextUtils.isEmpty(json)) {
            entries = new Gson().fromJson(json, new TypeToken<ArrayList<ThemeEntry>>() {}.getType());
        }
        return entries == null ? new ArrayList<ThemeEntry>() : entries;
    }

    /** This app's drawable of that name, 0 when there is none. */
    public static int getDrawableId(Context context, String name) {
        // Uses the given context's resources and package name, so passing a theme package's
        // context looks the name up in that package instead.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Bitmap loadThumbnailBitmap(String path) {
        // Decodes the file at full size; BitmapFactory returns null when the file is missing or
        // can't be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /** A context over the installed package's resources, null when it is not installed. */
    public static Context getPackageContext(String packageName) {
        try {
            // CONTEXT_IGNORE_SECURITY lets the returned context load another app's resources; only
            // NameNotFoundException is caught.
            return FotoApplication.getInstance().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The theme package's string of that name; throws when it has none. */
    public static String getThemeString(Context themeContext, String name) throws PackageManager.NameNotFoundException {
        // NameNotFoundException comes from here when the package is gone; an unknown string name
        // gives id 0, and getString(0) throws Resources.NotFoundException.
        Resources resources = themeContext.getPackageManager().getResourcesForApplication(themeContext.getPackageName());
        return resources.getString(resources.getIdentifier(name, "string", themeContext.getPackageName()));
    }

    public static void openMarketPage(Context context, String packageName) {
        // The market scheme needs an app that handles it; without one, openUrl's startActivity
        // throws.
        openUrl(context, "market://details?id=" + packageName);
    }

    /** Opens the link; ActivityNotFoundException reaches the caller when nothing can open it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity, such as a service, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts the activity that answers the intent action. */
    public static void performAction(Activity activity, String action) {
        // The intent carries no data or flags; ActivityNotFoundException reaches the caller when
        // nothing handles the action.
        activity.startActivity(new Intent(action));
    }
}
