/*
 * Reads image rows from the MediaStore external images table through the application's
 * ContentResolver and turns them into MediaItem objects. queryLatestImage returns the single
 * newest image or null, queryRecentImages returns up to a given number of the newest, and both
 * fill each item's thumbnail path through queryThumbnailPath. Rows whose path contains the app's
 * own package name, or whose file is missing on disk, are left out. Each of the three methods
 * catches exceptions and returns null or the items gathered so far instead of throwing.
 */
package com.brinedor.fotoime.camera.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

public class MediaImageQuery {

    public static final String TAG = MediaImageQuery.class.getSimpleName();

    /**
     * 查询本地最新图片
     */
    public static MediaItem queryLatestImage() {
        // The row limit is appended to the sort clause, so the provider is asked for just the
        // newest row by date_added.
        String orderBy = "date_added desc limit 1";

        String[] imageProjection = {MediaStore.Images.Media._ID,MediaStore.MediaColumns.DATA,MediaStore.Images.Media.DATE_ADDED};

        Uri imageUrl = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = null;
        try {
            ContentResolver contentResolver = FotoApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(imageUrl, imageProjection, null, null, orderBy);

            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    String dateAdded = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

                    String thumbnailPath = queryThumbnailPath(id);//by id

                    // Only one row is asked for, so skipping it ends the loop and the method
                    // returns null rather than an older image.
                    if(imagePath != null && imagePath.contains("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard")){
                        continue;//exclude files stored in this app's folder
                    }

                    // A missing file makes the whole query return null at once.
                    if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                        Log.i(TAG, "file not exist!");
                        cursor.close();
                        return null;
                    }

                    MediaItem item = new MediaItem();
                    // A non-numeric id or date throws NumberFormatException, which the catch below
                    // turns into null.
                    item.id = Long.parseLong(id);
                    item.dateAdded = Long.parseLong(dateAdded);
                    item.path = imagePath;
                    item.thumbnailPath = thumbnailPath;

                    cursor.close();
                    return item;

                } while (cursor.moveToNext());
            }

            cursor.close();

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 查询本地最近图片
     */
    public static ArrayList<MediaItem> queryRecentImages(int limitCount) {

        // Zero falls back to 10. For example, a limit of 100 produces the order clause date_added
        // desc limit 100.
        if(limitCount == 0){
            limitCount = 10;
        }
        String orderBy = MediaStore.Images.Media.DATE_ADDED + " desc limit "+limitCount;

        String[] imageProjection = {MediaStore.Images.Media._ID, MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.HEIGHT};


        ArrayList<MediaItem> mediaItems = new ArrayList<>();

        Uri imageUrl = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = null;
        try {
            ContentResolver contentResolver = FotoApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(imageUrl, imageProjection, null, null, orderBy);

            if (cursor == null) {
                return mediaItems;
            }

            // On a fresh cursor, moveToNext lands on the first row, the same as moveToFirst.
            if (cursor.moveToNext()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    String dateAdded = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                    int height = cursor.getInt( cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));

                    String thumbnailPath = queryThumbnailPath(id);//by id

                    if(imagePath != null && imagePath.contains("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard")){
                        continue;//exclude files stored in this app's folder
                    }

                    // Unlike queryLatestImage, a missing file only skips that row, so the list can
                    // be shorter than limitCount.
                    if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                        continue;
                    }

                    MediaItem item = new MediaItem();
                    item.id = Long.parseLong(id);


                    item.dateAdded = Long.parseLong(dateAdded);
                    item.path = imagePath;
                    item.thumbnailPath = thumbnailPath;

                    mediaItems.add(item);

                    // A fixed cap of 100 items applies even when limitCount is larger.
                    if(mediaItems.size()>= 100){
                        break;
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();

        } catch (Exception e) {
            // On any exception, the items gathered before it are still returned.
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaItems;
    }

    /**
     * Returns null for an empty id, a null cursor, no matching row or any exception. When several
     * thumbnail rows match, the DATA value of the last one is kept.
     */
    public static String queryThumbnailPath(String photoId) {

        if (TextUtils.isEmpty(photoId)) {
            return null;
        }

        try {
            ContentResolver contentResolver = FotoApplication.getInstance().getContentResolver();
            Cursor cursor = contentResolver.query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{photoId}, null);

            if (cursor == null) {
                return null;
            }


            String thumbnailPath = null;
            if (cursor.moveToFirst()) {
                do {
                    thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));

                } while (cursor.moveToNext());
            }
            cursor.close();

            return thumbnailPath;
        } catch (Exception e) {
        }

        return null;
    }
}
