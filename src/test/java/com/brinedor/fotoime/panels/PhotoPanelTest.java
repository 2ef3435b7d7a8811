/*
 * Tests the photo panel and PhotoActivity against a ContentProvider registered under the "media"
 * authority, whose image rows each test fills in. The panel lists recent images that still exist
 * and are not the app's own, in newest-first order. Checking photos and pressing the panel's
 * back_space button sends them: ACTION_SEND for one, ACTION_SEND_MULTIPLE for several. The album
 * and camera buttons start PhotoActivity, and the second test follows its pick or capture result
 * through to the send button. MediaProvider.images is static, so a test assigns the cursor before
 * anything queries the provider.
 */
package com.brinedor.fotoime.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.brinedor.fotoime.camera.PhotoActivity;
import com.brinedor.fotoime.camera.PhotoView;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PhotoPanelTest {

    @After
    public void stopKeyboard() {
        TestSupport.stopKeyboard();
    }

    /** The system's image table: rows given by the test, no thumbnails; an insert names a new row. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so a test can fill the rows before the provider instance exists; every query
         * hands back this same cursor object.
         */
        static MatrixCursor images;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Thumbnail queries get an empty cursor that has only the data column, so no image has
            // a thumbnail; any other path gets the test's rows.
            return uri.getPath().contains("thumbnails") ? new MatrixCursor(new String[]{MediaStore.Images.Thumbnails.DATA}) : images;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert gets the same row id, "99", appended to the given uri.
            return Uri.withAppendedPath(uri, "99");
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Creates an empty file, making its directory first, so the path exists on disk for the
     * panel's existence check.
     */
    private static File image(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    private static void addImage(long id, String path) {
        // Columns follow the order set up in the tests: id, path, date added, height. The date is
        // 1000 - id, so a lower id is newer: id 1 gets 999 and id 4 gets 996.
        MediaProvider.images.addRow(new Object[]{"" + id, path, "" + (1000 - id), 100});
    }

    @Test
    public void photoPanelListsRecentImagesAndSharesOneOrSeveral() throws Exception {
        MediaProvider.images = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.HEIGHT});
        File first = image("first.png");
        File second = image("second.png");
        addImage(1, first.getPath());
        // A listed file that is gone, and one of this app's own files, are left out.
        addImage(2, new File(first.getParentFile(), "deleted.png").getPath());
        addImage(3, image("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard/own.png").getPath());
        addImage(4, second.getPath());
        // Registers the provider under "media", the authority that MediaStore content uris use.
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        KeyboardHarness keyboard = new KeyboardHarness();
        keyboard.tapToolbar(R.id.imageButton_picture);
        View panel = keyboard.panel();
        assertEquals(PhotoView.class, panel.getClass());
        RecyclerView strip = (RecyclerView) panel.findViewById(R.id.photo_emoji_recyclerview);
        // The strip's adapter is set only once the image query has finished, so this polls up to
        // 100 times, 20 ms apart.
        for (int wait = 0; wait < 100 && strip.getAdapter() == null; wait++) {
            Thread.sleep(20);
            KeyboardHarness.idle();
        }
        // Four rows, minus the missing file and the app's own file, leave 2. first.png (date 999)
        // comes before second.png (date 996).
        assertEquals(2, strip.getAdapter().getItemCount());

        Application application = RuntimeEnvironment.getApplication();
        checkPhoto(strip, 0);
        // On this panel back_space sends the checked photos.
        keyboard.click(panel, R.id.back_space);
        Intent single = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, single.getAction());
        // One checked photo gives a single ACTION_SEND whose stream uri ends in the file name.
        assertEquals("first.png", ((Uri) single.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // The earlier send cleared the checks, so both photos are checked again here.
        checkPhoto(strip, 0);
        checkPhoto(strip, 1);
        keyboard.click(panel, R.id.back_space);
        Intent several = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        ArrayList<Uri> uris = several.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The uris follow strip order, so index 1 is second.png.
        assertEquals("second.png", uris.get(1).getLastPathSegment());
        // After a send nothing stays checked, so another tap on send shares nothing.
        keyboard.click(panel, R.id.back_space);
        assertNull(shadowOf(application).getNextStartedActivity());

        keyboard.click(panel, R.id.album);
        Intent album = shadowOf(application).getNextStartedActivity();
        // Both the album and camera buttons start PhotoActivity, told apart by the "type" extra.
        assertEquals(PhotoActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("album", album.getStringExtra("type"));
        keyboard.click(panel, R.id.camera);
        assertEquals("camera", shadowOf(application).getNextStartedActivity().getStringExtra("type"));
        keyboard.backToKeys(panel, R.id.back_keyboard);
    }

    /**
     * Clicks the row's checkbox directly; the row at that position must already be laid out.
     */
    private static void checkPhoto(RecyclerView strip, int position) {
        ((CheckBox) strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pic_checkbox)).performClick();
    }

    @Test
    public void photoActivitySharesTheAlbumPickOrTheCameraShot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is mounted and both permissions are granted up front, so setup goes on
        // to start the picker or camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("type", "album");
        PhotoActivity albumScreen = Robolectric.buildActivity(PhotoActivity.class, start).setup().get();
        // At setup the album screen starts an ACTION_PICK for a result.
        Intent pick = shadowOf(albumScreen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The pick result carries the chosen content uri, and send must share exactly that uri.
        shadowOf(albumScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        albumScreen.findViewById(R.id.send).performClick();
        Intent shared = shadowOf(albumScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(picked, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        // The same start intent is reused with only the type changed.
        start.putExtra("type", "camera");
        PhotoActivity cameraScreen = Robolectric.buildActivity(PhotoActivity.class, start).setup().get();
        Intent capture = shadowOf(cameraScreen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A cancelled shot gives nothing to send; a taken one is shared.
        shadowOf(cameraScreen).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // With no shot, the content view stays hidden.
        assertEquals(View.GONE, cameraScreen.findViewById(R.id.contentview).getVisibility());
        // An OK result with no data intent is enough here, and the shared uri ends in
        // "photo_file_name".
        shadowOf(cameraScreen).receiveResult(capture, Activity.RESULT_OK, null);
        cameraScreen.findViewById(R.id.send).performClick();
        Intent shot = shadowOf(cameraScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shot.getAction());
        assertEquals("photo_file_name", ((Uri) shot.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // Without external storage the camera is given no file; its newest image is shared instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // New rows, so shot.png (id 5) is the only and therefore the newest image.
        MediaProvider.images = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.HEIGHT});
        addImage(5, image("shot.png").getPath());
        PhotoActivity noStorage = Robolectric.buildActivity(PhotoActivity.class, start).setup().get();
        // An OK capture result with no data, as in the mounted case.
        shadowOf(noStorage).receiveResult(shadowOf(noStorage).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        noStorage.findViewById(R.id.send).performClick();
        Intent newest = shadowOf(noStorage).getNextStartedActivity();
        // The newest listed image is shared in place of a camera file.
        assertEquals("shot.png", ((Uri) newest.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }
}
