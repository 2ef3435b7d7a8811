/*
 * Immutable holder of one dictionary entry; DictionaryDownloadTask reads the download url, md5,
 * dictionary name and language from it.
 */
package com.brinedor.fotoime.c;

/**
 * One entry of dict_urls.json: where a language's dictionary is downloaded from and its checksum.
 */
public class DictionaryInfo {
    /**
     * Compared, ignoring case, with the hex MD5 of the downloaded bytes.
     */
    private final String md5;
    private final String language;
    private final String downloadurl;
    private final String version;
    /**
     * Used as the base name of the temporary download file in the cache folder.
     */
    private final String dictName;

    public DictionaryInfo(String md5, String language, String downloadurl, String version, String dictName) {
        this.md5 = md5;
        this.language = language;
        this.downloadurl = downloadurl;
        this.version = version;
        this.dictName = dictName;
    }

    public String getMd5() {
        return md5;
    }

    public String getLanguage() {
        return language;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getVersion() {
        return version;
    }

    public String getDictName() {
        return dictName;
    }
}
