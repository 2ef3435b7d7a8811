package com.brinedor.fotoime.utils;

import com.brinedor.fotoime.font.FontItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Process-wide flags and constants shared by the app screens and the keyboard.
 */
public class AppFlags {
    /** Boolean extra: MainActivity opens its drawer. */
    public static final String EXTRA_OPEN_DRAWER = "open_drawer";

    /** Dictionaries unpacked from the app's own assets (main_<name>.7z). */
    public static final String[] builtInDicts = {"e_en"};

    /** Every dictionary the keyboard can use: the built-in ones and those of dict_urls.json. */
    public static final Collection<String> supportedDicts = Arrays.asList("e_en", "fr");

    /** Fonts of the keyboard's font panel, filled when the panel loads them. */
    public static ArrayList<FontItem> fontItems = new ArrayList<>();

    /** The keyboard is enabled and selected as the input method. */
    public static boolean keyboardActive;

    /** MainActivity clears the app's caches when it is destroyed while this is set. */
    public static boolean shouldTruncate;
}
