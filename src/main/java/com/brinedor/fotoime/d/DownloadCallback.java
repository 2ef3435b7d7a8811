/*
 * Callback pair that DictionaryDownloadTask calls on the main thread; the language is null only
 * when the entry passed in was null.
 */
package com.brinedor.fotoime.d;

/**
 * Hears how a dictionary download ended, with the language it was asked for.
 */
public interface DownloadCallback {
    void onSuccess(String language);

    void onFailure(String language);
}
