/*
 * Robolectric tests for DictionaryDownloader, which fetches a language's dictionary archive from a
 * local ContentServer, unpacks it into the dictionary folder and announces it with the newdict
 * broadcast. Progress is kept in string sets of the foto_download_dicts preferences. A name sits
 * in the waiting list while offline, in the downloading list during the fetch, and in the had list
 * once installed. The work runs off the main thread, so await polls a condition while idling the
 * looper. tearDown stops any server a test started, so the port is free for the next test.
 */
package com.brinedor.fotoime.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.utils.AnalyticsUtils;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DictionaryDownloaderTest {
    /**
     * Action of the broadcast sent for each installed dictionary; counting it shows each install
     * is announced exactly once.
     */
    private static final String NEW_DICT = "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.dictionarypack.aosp.newdict";
    private Application app;
    private SharedPreferences prefs;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);
        // the app's start unpacks the built-in English list first and announces it
        await(() -> inSet("foto_dicts_had_download_list", "e_en") && newDictBroadcasts() == 1);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private boolean inSet(String key, String name) {
        // A missing key reads as an empty set, so the check is false before anything is recorded.
        return prefs.getStringSet(key, new HashSet<String>()).contains(name);
    }

    private void await(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds of idling plus a 25 ms sleep, about 10 s in all; the final assert turns
        // a timeout into a failure rather than a hang.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    private int newDictBroadcasts() {
        int count = 0;
        // Robolectric records every broadcast the app sends, so this counts announcements made so
        // far.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (NEW_DICT.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void downloadedDictionaryIsUnpackedAndAnnounced() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT, new File(ContentServer.DEFAULT_FOLDER));
        // Counted after setUp's English install, so the check below sees only the French one.
        final int before = newDictBroadcasts();
        DictionaryDownloader.download(app, "fr");
        await(() -> inSet("foto_dicts_had_download_list", "fr"));

        // The unpacked file is named main_ plus the language code and contains a known French
        // word.
        File words = new File(AnalyticsUtils.getDictionaryDirPath() + "main_fr");
        assertTrue(new String(Files.readAllBytes(words.toPath()), StandardCharsets.UTF_8).contains("bonjour"));
        // The downloading mark is removed on success.
        assertFalse(inSet("foto_dicts_downloading_list", "fr"));
        assertEquals(before + 1, newDictBroadcasts());

        // kept for the next start of the process, not only in memory
        File saved = new File(app.getApplicationInfo().dataDir, "shared_prefs/foto_download_dicts.xml");
        // The file may lag the in-memory values, so it is polled. Cutting from the key to the next
        // </set> confines the check to that one set.
        await(() -> {
            String xml = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
            String had = xml.substring(xml.indexOf("foto_dicts_had_download_list"));
            return had.substring(0, had.indexOf("</set>")).contains("<string>fr</string>");
        });
    }

    @Test
    public void offlineRequestWaitsUntilTheNetworkIsBack() throws Exception {
        Robolectric.buildService(LatinIME.class).create();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the request is parked in the waiting list and no fetch starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DictionaryDownloader.download(app, "fr");
        assertTrue(inSet("foto_dicts_waiting_download_list", "fr"));
        assertFalse(inSet("foto_dicts_downloading_list", "fr"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        server = ContentServer.start(ContentServer.DEFAULT_PORT, new File(ContentServer.DEFAULT_FOLDER));
        // The connectivity broadcast resumes the parked download; the server is started first so
        // the fetch succeeds.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> inSet("foto_dicts_had_download_list", "fr"));
        assertFalse(inSet("foto_dicts_waiting_download_list", "fr"));
    }

    @Test
    public void fileWithWrongChecksumIsNotInstalled() throws Exception {
        // A temporary folder is served instead of the default one, with garbage stored under the
        // archive's path.
        File folder = Files.createTempDirectory("content").toFile();
        new File(folder, "dicts").mkdirs();
        Files.write(new File(folder, "dicts/main_fr.7z").toPath(), "not the dictionary".getBytes(StandardCharsets.UTF_8));
        server = ContentServer.start(ContentServer.DEFAULT_PORT, folder);

        DictionaryDownloader.download(app, "fr");
        // The downloading mark is already set when download returns.
        assertTrue(inSet("foto_dicts_downloading_list", "fr"));
        // The mark clears on failure too, but nothing is marked as installed and no unpacked file
        // is left behind.
        await(() -> !inSet("foto_dicts_downloading_list", "fr"));
        assertFalse(inSet("foto_dicts_had_download_list", "fr"));
        assertFalse(new File(AnalyticsUtils.getDictionaryDirPath() + "main_fr").exists());
    }
}
