/*
 * Tests the Customize tab and the photo theme editor. The editor works through requests for
 * results, and the test answers the album picker, the camera and the crop screen by writing images
 * itself and returning them. It then saves and waits for the editor to finish. It checks the
 * stored theme id, the background path preference, the keyboard background and the tab's cells.
 * The camera photo goes to a fixed storage folder, which is removed after each test if the test
 * created it.
 */
package com.brinedor.fotoime.themes;

import static com.brinedor.fotoime.themes.ThemeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.CustomThemeActivity;
import com.brinedor.fotoime.PreviewKeyboardActivity;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.LoadingDialog;
import com.brinedor.fotoime.ui.MainActivity;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The Customize tab and the DIY photo theme editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThemeTestSupport.PackageContextShadow.class)
public class DiyThemeTest {
    /** The editor's scratch folder for camera photos, a fixed path on the device's storage. */
    private static final File SCRATCH = new File("/mnt/sdcard/com.emojis.input.gifs.photo.wallpapers.pictureskeyboard");
    /**
     * Recorded when each test instance is built, before the test runs, so tearDown knows whether
     * the folder was already there.
     */
    private final boolean scratchExisted = SCRATCH.getParentFile().exists();

    @After
    public void tearDown() {
        stop();
        if (!scratchExisted) {
            // Only a folder this test created is removed, so files that were there before are left
            // alone.
            deleteTree(SCRATCH.getParentFile());
        }
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first
        // because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }

    static boolean inUse(RecyclerView.ViewHolder cell) {
        // A cell counts as in use when its in-use icon is visible.
        return cell.itemView.findViewById(R.id.res_theme_is_using_ic).getVisibility() == View.VISIBLE;
    }

    /** The system answers the editor's last request: the picker or the crop screen. */
    static Intent answer(Activity editor, Intent data) {
        // Takes the oldest pending request, replies with RESULT_OK and the given data, and returns
        // the request so the caller can check what was asked for.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, data);
        // Lets the editor handle the reply before the next request is read.
        idle(500);
        return request.intent;
    }

    @Test
    public void aSavedPhotoThemeIsInUseAndCanBeChosenAgain() throws Exception {
        // The keyboard is started first so its background can be checked once the theme is saved.
        LatinIME keyboard = startKeyboard();
        setKeyboard(true, true);
        ActivityController<MainActivity> mainScreen = startMainScreen(new Intent());
        MainActivity main = mainScreen.get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        idle(500);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerview_customize);
        // Before any photo theme is saved the grid has one cell, and tapping it opens the editor.
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).itemView.performClick();
        Intent editorIntent = nextStarted(main);
        assertEquals(CustomThemeActivity.class.getName(), editorIntent.getComponent().getClassName());

        // Album, crop, brightness, the second template, save.
        CustomThemeActivity editor = Robolectric.buildActivity(CustomThemeActivity.class, editorIntent).setup().get();
        editor.findViewById(R.id.ll_custom_theme_album).performClick();
        // The picker gets a content URI as the chosen photo, and answering it makes the editor ask
        // for a crop.
        Intent picker = answer(editor, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent cropRequest = shadowOf(editor).getNextStartedActivityForResult().intent;
        Uri cropped = cropRequest.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(200, 140, Bitmap.Config.ARGB_8888);
        // The crop result is produced here: a 200 by 140 PNG is written to the cache file named
        // "cropped", and the reply carries the output URI the editor gave.
        try (OutputStream out = new FileOutputStream(new File(editor.getCacheDir(), "cropped"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        idle(500);
        // The preview area now shows the cut photo as a bitmap.
        assertTrue(editor.findViewById(R.id.custom_theme_content_view).getBackground() instanceof BitmapDrawable);

        ((SeekBar) editor.findViewById(R.id.bg_brightness_seekbar)).setProgress(382);
        // Moving the brightness bar updates the percentage label the editor shows.
        assertEquals("49%", ((TextView) editor.findViewById(R.id.custom_theme_bright_num)).getText().toString());
        RecyclerView templates = (RecyclerView) editor.findViewById(R.id.id_recyclerview_horizontal);
        assertEquals(2, templates.getAdapter().getItemCount());
        row(templates, 1).itemView.performClick();

        editor.findViewById(R.id.tv_custom_theme_save).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // Saving happens while the loading dialog shows, and the editor finishes afterwards. The
        // test polls up to 100 times at 50 ms, about 5 seconds.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            Thread.sleep(50);
        }
        idle(500);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        CustomThemeItem saved = ThemeManager.getInstance().getDiyThemes().get(0);
        // The saved item records 17 as its keyboard theme id, while the active theme id becomes
        // "20001".
        assertEquals(17, saved.getKeyboardThemeId());
        assertTrue(new File(saved.getImagePath()).isFile());
        assertEquals("20001", themeId());
        assertEquals(saved.getBackgroundPath(), prefs().getString("diy_background_path", ""));
        // The running keyboard already shows the photo background, without a restart.
        assertTrue(keyboardBackground(keyboard) instanceof BitmapDrawable);

        // Back on the tab: the saved theme is there and in use.
        mainScreen.pause().resume();
        // The pause and resume reloaded the tab, which now has the saved theme as its second cell.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(inUse(row(grid, 1)));

        // Another theme later, then the photo theme again.
        ThemesTabTest.tile(ThemesTabTest.themesList(main), "Pink").itemView.performClick();
        idle(500);
        // Another theme has replaced the photo theme, so after a reload the photo cell loses its
        // mark.
        mainScreen.pause().resume();
        assertTrue(!inUse(row(grid, 1)));
        // Choosing the photo theme again restores its id, its background path and the keyboard
        // background.
        row(grid, 1).itemView.performClick();
        idle(500);
        assertEquals("20001", themeId());
        assertEquals(saved.getBackgroundPath(), prefs().getString("diy_background_path", ""));
        assertTrue(inUse(row(grid, 1)));
        assertTrue(keyboardBackground(keyboard) instanceof BitmapDrawable);
        // One started intent is dropped, and the preview check reads the one after it.
        nextStarted(main);
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass(main));

        // Chosen while in use: only the preview.
        prefs().edit().putString("diy_background_path", "").apply();
        // The blanked path must stay blank, because choosing the theme already in use only starts
        // the preview and does not apply it again.
        row(grid, 1).itemView.performClick();
        assertEquals("", prefs().getString("diy_background_path", null));
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass(main));
    }

    @Test
    public void theMainScreenCanOpenOnTheCustomizeTab() {
        // Opening with fragment_position 3 lands on the Customize tab, which shows its single
        // cell.
        MainActivity main = startMainScreen(new Intent().putExtra("fragment_position", 3)).get();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerview_customize)).getChildCount());
    }

    @Test
    public void savingWithoutAPhotoWorksAndTheEditorReopensAtTheSavedBrightness() throws Exception {
        // Saved at once, with no photo chosen.
        CustomThemeActivity editor = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();
        editor.findViewById(R.id.tv_custom_theme_save).performClick();
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            Thread.sleep(50);
        }
        idle(500);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Even without a photo, saving sets the photo theme id.
        assertEquals("20001", themeId());
        // The saved background holds its overlay already, so it is not laid on a second time.
        CustomThemeActivity again = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();
        assertEquals("0%", ((TextView) again.findViewById(R.id.custom_theme_bright_num)).getText().toString());
    }

    @Test
    public void aCameraPhotoIsCroppedAndSavedAsThePhotoTheme() throws Exception {
        // Both permissions are granted before the editor starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CustomThemeActivity editor = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();
        editor.findViewById(R.id.ll_custom_theme_photo).performClick();
        idle(500);
        // The camera writes its photo into the file the editor names, then the crop screen its cut.
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(200, 140, Bitmap.Config.ARGB_8888);
        // The editor names this fixed file under the scratch folder for the camera, so the test
        // writes a JPEG there.
        try (OutputStream out = new FileOutputStream(new File(SCRATCH, "files/share/custom/custom.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data comes back, because the photo is already in the named file.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        idle(500);
        Intent cropRequest = shadowOf(editor).getNextStartedActivityForResult().intent;
        Uri cropped = cropRequest.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output, a temporary file under the file provider's root path.
        File croppedFile = new File(cropped.getPath().substring("/root".length()));
        // Removing the "/root" prefix turns the URI path into a file path. For example,
        // "/root/data/x.png" becomes "/data/x.png", and the PNG is written there.
        try (OutputStream out = new FileOutputStream(croppedFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        idle(500);
        assertTrue(editor.findViewById(R.id.custom_theme_content_view).getBackground() instanceof BitmapDrawable);

        editor.findViewById(R.id.tv_custom_theme_save).performClick();
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(editor.isFinishing());
        assertEquals("20001", themeId());
        // The background file that the saved theme points to exists.
        assertTrue(new File(ThemeManager.getInstance().getDiyThemes().get(0).getBackgroundPath()).isFile());
        // The camera's scratch photo goes once the theme is saved.
        assertFalse(new File(SCRATCH, "files/share/custom/custom.jpg").exists());
        // The cut file lies outside the scratch folder that tearDown removes, so it is deleted
        // here.
        croppedFile.delete();
    }
}
