/*
 * Reports whether another app is installed by asking the package manager for its package info.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Checks for other installed apps, such as theme and emoji packs.
 */
public class AppInstallUtils {

    /** True when a package of that name is installed; an empty name is never installed. */
    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for no extra details; a name the manager does not know throws
            // NameNotFoundException, which means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
