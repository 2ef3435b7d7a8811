/*
 * Sends named events to Flurry and, once Fabric is running, to Answers, with fixed prefixes for
 * errors, tabs and features; the other methods are stateless helpers. Display metrics and the
 * dictionary folder come from the application instance, so they need no Context. Files land in the
 * app's private files folder: dictionaries under dicts, saved theme images under themes/<themeId>.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.brinedor.fotoime.FotoApplication;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Analytics events, plus the device, file and bitmap helpers the screens and the keyboard share.
 */
public class AnalyticsUtils {

    public static void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
        // Flurry gets every event; Answers is asked for its instance only after Fabric has been
        // set up.
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(eventName));
        }
    }

    /**
     * eventName and flurryParams go to Flurry only; Answers receives customEvent as built, so its
     * name need not match eventName.
     */
    public static void logEvent(String eventName, CustomEvent customEvent, Map<String, String> flurryParams) {
        FlurryAgent.logEvent(eventName, flurryParams);
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(customEvent);
        }
    }

    public static void logErrorEvent(String eventName) {
        // Prefixes keep the event kinds apart in reports: logErrorEvent("load") sends
        // "ERROR_load", and logTab and logFeature likewise add TAB_SHOW_ and FEATURE_USE_.
        logEvent("ERROR_" + eventName);
    }

    public static void logTab(String tabName) {
        logEvent("TAB_SHOW_" + tabName);
    }

    public static void logFeature(String featureName) {
        logEvent("FEATURE_USE_" + featureName);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return FotoApplication.getInstance().getResources().getDisplayMetrics();
    }

    /** The folder the keyboard loads its dictionaries from, ending with a separator. */
    public static String getDictionaryDirPath() {
        File dir = new File(FotoApplication.getInstance().getFilesDir(), "dicts");
        // Creates the folder on each call when it is missing; the trailing separator lets callers
        // append a file name directly.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** The asset's whole text, or "" when it cannot be read. */
    public static String readAssetText(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at the end of the stream, which ends the loop; bytes are gathered
            // whole before decoding, so a multi-byte UTF-8 character split across two 4096-byte
            // reads still decodes correctly.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset and a read failure both give "", the same as an empty asset.
            return "";
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 44 dp at density 2.625 is 115.5, giving 116.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height over width of the image file, read from its bounds; 1 when they can't be read. */
    public static float getHeightWidthRatio(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; a missing
        // or unreadable file leaves them non-positive, hence the fallback.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 1f;
        }
        // A photo 1080 wide and 1920 tall gives about 1.78.
        return (float) options.outHeight / options.outWidth;
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the bitmap as a PNG named name into the app's folder for theme themeId and returns
     * its absolute path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, int themeId, String name) throws IOException {
        File dir = new File(context.getFilesDir(), "themes" + File.separator + themeId);
        // mkdirs returns false for a folder that already exists, so it is only tried when the
        // folder is missing.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect; an existing file of the same
            // name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    public static boolean hasSdCard() {
        // Only the writable mounted state counts; a card mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the camera writes the photo to the file it is given; true on the devices we know. */
    public static boolean canUseCaptureFile() {
        return true;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** This app's entry among the installed input methods, or null. */
    public static InputMethodInfo getInputMethodInfo(Context context, InputMethodManager inputMethodManager) {
        // getInputMethodList lists installed input methods, enabled or not; the first whose
        // package is this app's is returned.
        for (InputMethodInfo info : inputMethodManager.getInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                return info;
            }
        }
        return null;
    }

    /** The package of the theme plug-in in use, or "" when none is. */
    public static String getPluginThemeId(Context context) {
        return GiftPrefs.getThemePackageName();
    }
}
