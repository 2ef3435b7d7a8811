/*
 * Asks for the dictionary of each enabled subtype of this package's keyboard, so its word list is
 * ready before the keyboard starts. init finds the keyboard's InputMethodInfo, walks the subtypes
 * the system reports as enabled, and passes each subtype's "dict" extra value to
 * DictionaryDownloader.download.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.brinedor.fotoime.c.DictionaryDownloader;
import com.brinedor.fotoime.utils.AnalyticsUtils;

/**
 * Prepares the keyboard from the app: the word list of every language the user enabled for this
 * keyboard is asked for, so it is there when the keyboard starts.
 */
public class LatinImeInitializer {

    public static void init(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodInfo info = AnalyticsUtils.getInputMethodInfo(context, imm);
        // When no input method info is found there is nothing to ask for, so the method returns
        // before reading any subtype list.
        if (info == null) {
            return;
        }
        // The true argument also lists subtypes that the system enables implicitly, not only those
        // the user ticked.
        for (InputMethodSubtype subtype : imm.getEnabledInputMethodSubtypeList(info, true)) {
            String dictionaryName = subtype.getExtraValueOf("dict");
            // Subtypes without a "dict" extra value, or with an empty one, are skipped.
            if (!TextUtils.isEmpty(dictionaryName)) {
                DictionaryDownloader.download(context, dictionaryName);
            }
        }
    }
}
