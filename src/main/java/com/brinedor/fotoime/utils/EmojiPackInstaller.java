/*
 * Opens a detail page for a theme or emoji pack that is not installed. Both paths turn the preview
 * into an image URL, then openDetail packs it and the download link into a nested Bundle and
 * starts the page.
 */
package com.brinedor.fotoime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinedor.fotoime.emoji.EmojiPackageBean;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.ThemeDetailActivity;
import com.brinedor.fotoime.ui.ThemeDetailActivityEmoji;

/**
 * Leads to the app that a theme or an emoji pack comes with: its detail page, with the big image
 * and a download button.
 */
public class EmojiPackInstaller {

    /** The detail page of a theme package that is not installed. */
    public static void install(Context context, CustomThemeItem item) {
        openDetail(context, ThemeDetailActivity.class, imageUrl(context, item.getPreview()), item.getDownloadUrl());
    }

    /** The detail page of an emoji pack whose app is not installed. */
    public static void openApkPreview(Context context, EmojiPackageBean pack) {
        // An emoji pack's download link is always its store page, built from the package name.
        openDetail(context, ThemeDetailActivityEmoji.class, imageUrl(context, pack.getPreviewUrl()),
                "https://play.google.com/store/apps/details?id=" + pack.getPackageName());
    }

    /** An "http" preview as it is; a drawable name as its res:/// URI. */
    private static String imageUrl(Context context, String preview) {
        if (preview.startsWith("http")) {
            return preview;
        }
        return "res:///" + ThemeUtils.getDrawableId(context, preview);
    }

    private static void openDetail(Context context, Class<? extends Activity> page, String bigImageUrl, String downloadUrl) {
        Bundle bundleData = new Bundle();
        bundleData.putString("theme_big_image_url", bigImageUrl);
        bundleData.putString("theme_download_url", downloadUrl);
        Intent intent = new Intent(context, page);
        // The detail pages receive both strings inside this one Bundle extra, not as top-level
        // extras.
        intent.putExtra("bundle_data_name", bundleData);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task, or the platform
            // refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
