package com.brinedor.fotoime.ui;

import com.elnetro.adloadhelper.ads.AdLayoutReload;

/**
 * Static ad views shared by all screens. ThemeMoreActivity uses ad6 for its top row and ad7 for
 * its bottom row.
 */
public class AdSlots {
    public static AdLayoutReload ad1;
    public static AdLayoutReload ad2;
    public static AdLayoutReload ad3;
    public static AdLayoutReload ad4;
    public static AdLayoutReload ad5;
    public static AdLayoutReload ad6;
    public static AdLayoutReload ad7;
    public static AdLayoutReload ad8;
    public static AdLayoutReload ad9;
}
