/*
 * Runs each download on a new thread. fetch streams the file into the cache folder while hashing
 * it, compares the hash with the entry's md5, unpacks the archive with AndUn7z.extract7z into the
 * folder from AnalyticsUtils.getDictionaryDirPath, and always deletes the temporary file. The
 * result is posted to the main looper, where the callback gets onSuccess or onFailure with the
 * entry's language.
 */
package com.brinedor.fotoime.d;

import android.os.Handler;
import android.os.Looper;

import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.c.DictionaryInfo;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.hu.andun7z.AndUn7z;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads one dictionary off the main thread, checks its md5 and unpacks it into the dictionary
 * folder. The callback hears the entry's language on the main thread.
 */
public class DictionaryDownloadTask {

    public void download(final DictionaryInfo info, final DownloadCallback callback) {
        // A null entry fails at once on the calling thread, with a null language and without
        // starting a thread.
        if (info == null) {
            callback.onFailure(null);
            return;
        }
        // A new thread per call keeps the network and disk work off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(info);
                // Posting to the main looper lets the callbacks touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(info.getLanguage());
                        } else {
                            callback.onFailure(info.getLanguage());
                        }
                    }
                });
            }
        }).start();
    }

    private boolean fetch(DictionaryInfo info) {
        // The bytes go first to a cache file named after dictName, never straight into the
        // dictionary folder.
        File file = new File(FotoApplication.getInstance().getCacheDir(), info.getDictName() + ".download");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getDownloadurl()).openConnection();
            // Timeouts are in milliseconds: 15 seconds to connect and 30 seconds between reads.
            // Either timeout raises an IOException, which ends as a failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashing while writing needs only one pass over the stream. Both streams close before
            // the connection is disconnected.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream, and the > 0 test ends the loop there.
                while ((read = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, read);
                    out.write(buffer, 0, read);
                }
            } finally {
                connection.disconnect();
            }
            // A missing or different checksum returns false before anything is unpacked, and the
            // finally block still deletes the file.
            if (!toHex(digest.digest()).equalsIgnoreCase(info.getMd5())) {
                return false;
            }
            // The archive is unpacked straight into the dictionary folder, and reaching the next
            // line counts as success.
            AndUn7z.extract7z(file.getPath(), AnalyticsUtils.getDictionaryDirPath());
            return true;
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, success or failure, so the downloaded archive never stays in the
            // cache.
            file.delete();
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints each byte as two lowercase hex digits, treating it as unsigned, so a
            // byte of -1 gives "ff". An MD5 digest of 16 bytes gives 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
