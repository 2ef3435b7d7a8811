package com.hu.andun7z;

import android.content.Context;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the native 7z unpacker (a JNI library that is not served anywhere): the same calls,
 * done in Java through commons-compress. Failures throw.
 */
public class AndUn7z {

    /** Unpacks a 7z archive file into outPath. */
    public static void extract7z(String filePath, String outPath) throws IOException {
        File outDir = new File(outPath);
        try (SevenZFile archive = new SevenZFile(new File(filePath))) {
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outDir.getCanonicalPath())) {
                    throw new IOException("entry outside the output folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = archive.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    /** Copies the 7z asset to the cache folder, then unpacks it into outPath. */
    public static void extractAssets(Context context, String assetPath, String outPath) throws IOException {
        File copy = new File(context.getCacheDir(), new File(assetPath).getName());
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        try {
            extract7z(copy.getPath(), outPath);
        } finally {
            copy.delete();
        }
    }
}
