/*
 * Asks DictionaryDownloader for the first built-in dictionary name, passing the application
 * context so no activity is needed.
 */
package com.android.inputmethod.latin;

import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.c.DictionaryDownloader;
import com.brinedor.fotoime.utils.AppFlags;

/**
 * Puts the bundled English word list into the dictionary folder, unpacking it in the background.
 */
public class DictionaryInstaller {
    public static void install() {
        DictionaryDownloader.download(FotoApplication.getInstance(), AppFlags.builtInDicts[0]);
    }
}
