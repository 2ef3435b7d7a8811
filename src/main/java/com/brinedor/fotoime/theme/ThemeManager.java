/*
 * Reads themes on demand rather than caching them: every call re-parses the built-in config or the
 * stored DIY JSON. Built-in themes come from the single local group of
 * ThemeUtils.parseThemeGroups. DIY themes are a JSON array under KEY_DIY_THEMES in the GiftPrefs
 * file, rewritten as a whole by insertTheme. Gson maps CustomThemeItem fields by name, so renaming
 * a field drops its value from themes already stored.
 */
package com.brinedor.fotoime.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The built-in themes of the theme config and the user's DIY themes. The DIY themes are kept as
 * JSON in the app's preferences, so they outlive the process.
 */
public class ThemeManager {
    private static final String KEY_DIY_THEMES = "diy_themes";
    private static ThemeManager instance;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return FotoApplication.getInstance().getSharedPreferences(GiftPrefs.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The built-in themes, in config order. */
    public ArrayList<CustomThemeItem> getCustomThemes() {
        // get(0) always exists, because parseThemeGroups returns exactly one group.
        return ThemeUtils.parseThemeGroups(FotoApplication.getInstance(),
                ThemeUtils.readConfig("keyboard_theme_config_v1")).get(0).getThemes();
    }

    /** The user's DIY themes, newest first. */
    public ArrayList<CustomThemeItem> getDiyThemes() {
        // A missing key gives "[]" and so an empty list; a null result from Gson is also turned
        // into an empty list.
        ArrayList<CustomThemeItem> themes = new Gson().fromJson(prefs().getString(KEY_DIY_THEMES, "[]"),
                new TypeToken<ArrayList<CustomThemeItem>>() {}.getType());
        return themes == null ? new ArrayList<CustomThemeItem>() : themes;
    }

    /** A built-in or DIY theme, null when no theme has that id. */
    public CustomThemeItem getThemeById(int themeId) {
        // Built-in themes are searched first, so a DIY theme that shares a built-in's id is never
        // returned here.
        for (CustomThemeItem item : getCustomThemes()) {
            if (item.getThemeId() == themeId) {
                return item;
            }
        }
        for (CustomThemeItem item : getDiyThemes()) {
            if (item.getThemeId() == themeId) {
                return item;
            }
        }
        return null;
    }

    /** Stores the DIY theme first in the list; it replaces the one with the same id. */
    public synchronized void insertTheme(CustomThemeItem item) {
        // The method is synchronized so that two inserts in this process can't read the same old
        // list and lose one of the writes.
        ArrayList<CustomThemeItem> themes = getDiyThemes();
        // Counting down lets remove(i) run without skipping the next item, and every match is
        // removed, not just the first; for example, [A(5), B(7)] plus C(7) gives [C(7), A(5)].
        for (int i = themes.size() - 1; i >= 0; i--) {
            if (themes.get(i).getThemeId() == item.getThemeId()) {
                themes.remove(i);
            }
        }
        themes.add(0, item);
        // apply() saves in the background, yet a getDiyThemes call right after still sees the new
        // JSON through the in-memory preferences.
        prefs().edit().putString(KEY_DIY_THEMES, new Gson().toJson(themes)).apply();
    }
}
