/*
 * Makes sure a named keyboard dictionary is on the device, either by unpacking a bundled 7z asset
 * on a background thread or by fetching it through DictionaryDownloadTask using entries read from
 * the dict_urls.json asset. Progress is kept in the "foto_download_dicts" preferences as three
 * string sets: downloaded, downloading, and waiting (queued while offline). A name in either of
 * the first two sets blocks any new attempt. After a successful unpack or download, a "newdict"
 * broadcast tells listeners to reload dictionaries. download handles one name, downloadPending
 * sweeps every supported non-bundled name, and both reach the network through startDownload.
 */
package com.brinedor.fotoime.c;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.d.DownloadCallback;
import com.brinedor.fotoime.d.DictionaryDownloadTask;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.AppFlags;
import com.elnetro.adloadhelper.util.NetworkUtils;
import com.hu.andun7z.AndUn7z;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryDownloader {
    private static final String TAG = DictionaryDownloader.class.getSimpleName();

    /**
     * 判断词典是否有词典，没有，开始下载该dict词典
     */
    public static void download(final Context context, final String dictName) {
        // Every method here opens this same preference file, so the three sets are shared between
        // calls and persist across restarts.
        final SharedPreferences prefs = context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);

        // 自带词典：从安装包中解压
        if (Arrays.asList(AppFlags.builtInDicts).contains(dictName)){
            // A name that is already downloaded or still in progress is skipped, so repeated calls
            // start at most one extraction for it.
            if (prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()).contains(dictName)||prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()).contains(dictName)){
                return ;
            }
            // The set from getStringSet must not be modified in place, so a copy is changed and
            // written back. Marking the name before the thread starts makes a second call made
            // meanwhile return at the check above.
            Set<String> downloadingSet = new HashSet<String>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
            downloadingSet.add(dictName);
            prefs.edit().putStringSet("foto_dicts_downloading_list", downloadingSet).apply();
            Thread adddictThread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The asset name is built from the dictionary name, so "en" gives
                        // "main_en.7z", unpacked into the dictionary directory from
                        // AnalyticsUtils.
                        String filepath = "main_"+dictName+".7z" ;
                        AndUn7z.extractAssets(context, filepath, AnalyticsUtils.getDictionaryDirPath());
                        SharedPreferences.Editor dictEditor =prefs.edit();
                        Set<String> downloadedSet = new HashSet<String>(prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()));
                        downloadedSet.add(dictName);
                        dictEditor.putStringSet("foto_dicts_had_download_list", downloadedSet).apply();
                        // The action string must match the filter of whatever receiver reloads
                        // dictionaries.
                        Intent intent=new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.dictionarypack.aosp.newdict");
                        FotoApplication.getInstance().sendBroadcast(intent);
                    }catch (Exception e){
                       e.printStackTrace();
                        SharedPreferences.Editor dictEditor =prefs.edit();
                        Set<String> downloadingSet = new HashSet<String>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
                        if ( downloadingSet.contains(dictName)){
                            downloadingSet.remove(dictName);
                        }
                        dictEditor.putStringSet("foto_dicts_downloading_list", downloadingSet).apply();
                    }catch(UnsatisfiedLinkError e){
                        SharedPreferences.Editor dictEditor =prefs.edit();
                        Set<String> downloadingSet = new HashSet<String>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
                        if ( downloadingSet.contains(dictName)){
                            downloadingSet.remove(dictName);
                        }
                        dictEditor.putStringSet("foto_dicts_downloading_list", downloadingSet).apply();
                    }catch (OutOfMemoryError e){
                        SharedPreferences.Editor dictEditor =prefs.edit();
                        Set<String> downloadingSet = new HashSet<String>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
                        if ( downloadingSet.contains(dictName)){
                            downloadingSet.remove(dictName);
                        }
                        dictEditor.putStringSet("foto_dicts_downloading_list", downloadingSet).apply();
                    }

                }
            });
            adddictThread.start();
        }

        // There is no return after the thread starts: for a bundled name this check now finds it
        // in the downloading set and returns, so bundled names never reach the network path.
        if (prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()).contains(dictName)||prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()).contains(dictName)) {
            return;
        }

        // The map is keyed by each entry's "language" field, so dictName has to equal that field
        // to be found.
        HashMap<String, DictionaryInfo> dictionaryInfoMap = loadDictionaryInfo(context);

        startDownload(context, prefs, dictionaryInfoMap, dictName);
    }

    /**
     * 下载所有尚未下载的非自带词典
     */
    public static void downloadPending(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);

        HashMap<String, DictionaryInfo> dictionaryInfoMap = loadDictionaryInfo(context);

        // A copy, so removeAll below does not change AppFlags.supportedDicts itself.
        ArrayList<String> dictList = new ArrayList<String>(AppFlags.supportedDicts);
        dictList.removeAll(Arrays.asList(AppFlags.builtInDicts));// 去掉自带词典
        for (int j = 0;j < dictList.size();j++){
            String dictName = dictList.get(j);
            // Suffixed names fall back to their prefix only when the prefix is a key. "test_1" and
            // "test_2" both become "test"; the second is then skipped online because the first
            // already put "test" in the downloading set.
            if (dictName.contains("_")){
                if (dictionaryInfoMap.containsKey(dictName.substring(0, dictName.indexOf("_")))){
                    dictName = dictName.substring(0, dictName.indexOf("_"));// 处理test_1和test_2的情况
                }

            }
            // Names with no entry in dict_urls.json are skipped without any record.
            if (dictionaryInfoMap.containsKey(dictName)) {
                if (!prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()).contains(dictName) && !prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()).contains(dictName)) {
                   startDownload(context, prefs, dictionaryInfoMap, dictName);
                }
            }
        }
    }

    /**
     * When online, marks the name as downloading, logs a "Dictionarys" event, and hands the
     * matching entry to DictionaryDownloadTask, whose callback moves the name between the sets.
     * When offline, it only adds the name to the waiting set.
     */
    private static void startDownload(final Context context, final SharedPreferences prefs, final HashMap<String, DictionaryInfo> dictionaryInfoMap, final String dictName) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            //添加到下载列表
            SharedPreferences.Editor editor = prefs.edit();
            Set<String> downloadingSet = new HashSet<String>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
            downloadingSet.add(dictName);
            editor.putStringSet("foto_dicts_downloading_list", downloadingSet).apply();


            HashMap<String, String> event = new HashMap<>();
            event.put("lang", Locale.getDefault().getDisplayLanguage());
            event.put("dict", dictName);
            FlurryAgent.logEvent("Dictionarys", event);

            // The Answers event is sent only after Fabric has been initialized; the Flurry event
            // above is logged either way.
            if (Fabric.isInitialized()) {
                CustomEvent customEvent = new CustomEvent("Dictionarys")
                        .putCustomAttribute("lang", Locale.getDefault().getDisplayLanguage())
                        .putCustomAttribute("dict", dictName);
                Answers.getInstance().logCustom(customEvent);
            }

            // The callbacks update the sets using the language string they receive, not dictName.
            new DictionaryDownloadTask().download(dictionaryInfoMap.get(dictName), new DownloadCallback() {
                @Override
                public void onSuccess(String language) {
                    //如果下载成功将下载完成的词典名称添加到已下载词典列表中 并将其从等待和正在于列表中移除
                    SharedPreferences.Editor editor = prefs.edit();
                    // The editor is applied after each change; each apply writes everything
                    // pending on it so far.
                    Set<String> downloadedSet = new HashSet<String>(prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()));
                    downloadedSet.add(language);
                    editor.putStringSet("foto_dicts_had_download_list", downloadedSet).apply();

                    //从等待列表中移除
                    Set<String> waitingSet = new HashSet<String>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<String>()));
                    if (waitingSet.contains(language)) {
                        waitingSet.remove(language);
                        editor.putStringSet("foto_dicts_waiting_download_list", waitingSet).apply();
                    }

                    //从正在下载列表中移除
                    Set<String> downloadingSet = new HashSet<String>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
                    if (downloadingSet.contains(language)) {
                        downloadingSet.remove(language);
                        editor.putStringSet("foto_dicts_downloading_list", downloadingSet).apply();
                    }

                    // 下载后，通知重新加载新词典
                    Intent intent=new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.dictionarypack.aosp.newdict");
                    FotoApplication.getInstance().sendBroadcast(intent);
                }

                // Failure removes the name from both the downloading and waiting sets without
                // marking it downloaded, so a later download or downloadPending call starts it
                // again.
                @Override
                public void onFailure(String language) {
                    // 记录词典下载失败事件
                    HashMap<String, String> event = new HashMap<>();
                    event.put("language", language);
                    FlurryAgent.logEvent("Dictionary_load_failed", event);
                    //失败的从正在下载列表移除
                    SharedPreferences.Editor editor = prefs.edit();
                    Set<String> nowDownloadingSet = new HashSet<String>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
                    if (nowDownloadingSet.contains(language)) {
                        nowDownloadingSet.remove(language);
                    }
                    editor.putStringSet("foto_dicts_downloading_list", nowDownloadingSet).apply();

                    //从等待列表移除
                    Set<String> waitingSet = new HashSet<String>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<String>()));
                    if (waitingSet.contains(language)) {
                        waitingSet.remove(language);
                    }
                    editor.putStringSet("foto_dicts_waiting_download_list", waitingSet).apply();
                }
            });
        } else {
            // 没有网络将下载词典加入到等待下载列表里
            SharedPreferences.Editor editor = prefs.edit();
            Set<String> waitingSet = new HashSet<String>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<String>()));
            waitingSet.add(dictName);
            editor.putStringSet("foto_dicts_waiting_download_list", waitingSet).apply();
        }
    }

    /**
     * 读取 dict_urls.json，按语言返回词典信息
     */
    public static HashMap<String, DictionaryInfo> loadDictionaryInfo(Context context) {
        // If the JSON is malformed or an entry lacks any of the five string fields, the
        // JSONException ends the loop and only the entries read before it are returned. The map
        // can therefore be partial or empty.
        HashMap<String, DictionaryInfo> dictionaryInfoMap = new HashMap<>();

        String dictionaryJsonStr = AnalyticsUtils.readAssetText(context, "dict_urls.json");
        try {
            JSONObject dictInfosJson = new JSONObject(dictionaryJsonStr);
            JSONArray dictInfoJsonArray = dictInfosJson.getJSONArray("data");
            JSONObject dictInfoJsonItem;
            String dictName;
            String downloadurl;
            String language;
            String version;
            String md5;
            for (int i = 0; i < dictInfoJsonArray.length(); i++) {
                dictInfoJsonItem = (JSONObject) dictInfoJsonArray.get(i);
                dictName = dictInfoJsonItem.getString("dictName");
                downloadurl = dictInfoJsonItem.getString("downloadurl");
                language = dictInfoJsonItem.getString("language");
                version = dictInfoJsonItem.getString("version");
                md5 = dictInfoJsonItem.getString("md5");

                DictionaryInfo dictionaryInfo = new DictionaryInfo(md5, language, downloadurl, version, dictName);
                // Entries with the same language overwrite one another, so the last one in "data"
                // wins.
                dictionaryInfoMap.put(language, dictionaryInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dictionaryInfoMap;
    }
}
