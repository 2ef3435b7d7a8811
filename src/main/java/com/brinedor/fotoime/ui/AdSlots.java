package com.brinedor.fotoime.ui;

import android.content.Context;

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

    /**
     * Drops each slot whose view was built with the given context, so a destroyed screen is not
     * kept alive by it; the next screen builds its own. Slots built by a live screen stay.
     */
    public static void releaseBuiltBy(Context context) {
        if (ad1 != null && ad1.getContext() == context) ad1 = null;
        if (ad2 != null && ad2.getContext() == context) ad2 = null;
        if (ad3 != null && ad3.getContext() == context) ad3 = null;
        if (ad4 != null && ad4.getContext() == context) ad4 = null;
        if (ad5 != null && ad5.getContext() == context) ad5 = null;
        if (ad6 != null && ad6.getContext() == context) ad6 = null;
        if (ad7 != null && ad7.getContext() == context) ad7 = null;
        if (ad8 != null && ad8.getContext() == context) ad8 = null;
        if (ad9 != null && ad9.getContext() == context) ad9 = null;
    }
}
