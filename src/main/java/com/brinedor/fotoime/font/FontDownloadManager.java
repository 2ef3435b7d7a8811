/*
 * Fetches a font file from a URL onto disk on the app's executor and reports back on the main
 * thread. download picks the target name. fetch streams the response body into a ".part" file and
 * renames it into place. A main-looper Handler then hands the absolute path, or the failure, to
 * the listener. getDownloadDir creates the folder on every call, so callers can write into it at
 * once.
 */
package com.brinedor.fotoime.font;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.fotoime.FotoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads online font files into the app's font folder, off the main thread.
 */
public class FontDownloadManager {

    public interface DownloadListener {
        void onDownloaded(String path);

        void onFailed();
    }

    /** The folder the downloaded fonts live in; a file keeps the last path segment of its URL. */
    public static File getDownloadDir(Context context) {
        // The result of mkdirs is ignored, since it is also false when the folder already exists;
        // a folder that truly can't be made shows up later as a failed write in fetch, which ends
        // in onFailed.
        File dir = new File(context.getFilesDir(), "fonts");
        dir.mkdirs();
        return dir;
    }

    /**
     * Fetches url into the font folder on the app's executor and reports the file's path, or the
     * failure, on the main thread. A partly written file is removed.
     */
    public static void download(Context context, final String url, final DownloadListener listener) {
        // The name depends only on the URL, so downloading the same URL again targets the same
        // file; for example, a URL ending in /Foo.ttf is written to fonts/Foo.ttf.part and then
        // renamed to fonts/Foo.ttf.
        final File target = new File(getDownloadDir(context), FontManager.fileNameFromPath(url));
        FotoApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(url, target);
                // The result is posted to the main looper so the listener may touch views; both
                // callbacks run there, never on the executor thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onDownloaded(target.getAbsolutePath());
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        });
    }

    private static boolean fetch(String url, File target) {
        // Writing to a sibling ".part" file means the final name only appears once the whole body
        // has arrived, so a half-downloaded font never sits under its real name.
        File partFile = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect wait is up to 15 s; the read timeout applies to each read, not to the
            // whole download.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // getInputStream throws an IOException for HTTP error statuses, which ends in false;
            // try-with-resources closes both streams before the finally below disconnects.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                connection.disconnect();
            }
            // A failed rename also counts as a failed download.
            return partFile.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path: after a failure it removes the partial file, and after a
            // successful rename there is no ".part" left, so it does nothing.
            partFile.delete();
        }
    }
}
