/*
 * Drives the app's handling of an installed theme package under Robolectric. Each test sends an
 * ENABLE broadcast naming PACK, then reads the stored theme id, the resource holder of
 * ActiveThemeManager.getInstance() and the keyboard's background drawable. Removal is played out
 * by deleting PACK from the shadow package manager and broadcasting ACTION_PACKAGE_REMOVED, after
 * which the app has to fall back to theme 16. The Downloaded test binds each list row itself
 * through ThemeTestSupport.row and clicks rows to switch between a built-in theme and the package.
 * tearDown's stop() has to run after every test because the keyboard and the shared
 * ActiveThemeManager instance keep their state between tests.
 */
package com.brinedor.fotoime.themes;

import static com.brinedor.fotoime.themes.ThemeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.ActiveActivity;
import com.brinedor.fotoime.DownloadedActivity;
import com.brinedor.fotoime.PreviewKeyboardActivity;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A theme package asking to be enabled, its removal, and the Downloaded screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThemeTestSupport.PackageContextShadow.class)
public class ThemePackageTest {

    @After
    public void tearDown() {
        // Clears the keyboard and the package held by ActiveThemeManager so the next test starts
        // with nothing applied.
        stop();
    }

    /**
     * Broadcasts ENABLE for PACK under the name Cyan with the given themeType, then idles 500 ms
     * so the app's handling and any work it posts finish before the caller asserts. Type "1" makes
     * the package itself the look; type "2" is used where the package names a built-in theme that
     * is applied instead, so no resource holder remains.
     */
    static void enable(String type) {
        context().sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.theme.apk.ENABLE")
                .putExtra("themeName", "Cyan").putExtra("themeType", type).putExtra("themePackageName", PACK));
        idle(500);
    }

    @Test
    public void anEnabledPackageBecomesTheKeyboardsLookUntilItIsRemoved() throws Exception {
        // Started first so that a running keyboard exists whose background the later asserts
        // inspect.
        LatinIME keyboard = startKeyboard();
        installThemePackage();

        // The keyboard is not set up yet: the setup wizard opens and the package is applied.
        setKeyboard(true, false);
        enable("1");
        assertEquals(ActiveActivity.class.getName(), nextStarted(context()).getComponent().getClassName());
        assertEquals(PACK, ActiveThemeManager.getInstance().getResourceUtil().getPackageName());
        // 11001 is the foto_theme_id string that ThemePackageResources serves for PACK.
        assertEquals("11001", GiftPrefs.getActiveThemeId());
        // theme_preview_19 is what ThemePackageResources returns for the package's
        // foto_theme_background, so this proves the keyboard drew its background from the package.
        assertEquals(R.drawable.theme_preview_19, shadowOf(keyboardBackground(keyboard)).getCreatedFromResId());
        assertTrue(broadcastSent(UPDATE_THEME));

        // Set up: the main screen opens; the package in use stays as it is.
        setKeyboard(true, true);
        enable("1");
        assertEquals(MainActivity.class.getName(), nextStarted(context()).getComponent().getClassName());
        assertEquals(PACK, GiftPrefs.getThemePackageName());

        // The package is deleted before the broadcast, so anything the app checks while handling
        // removal already finds PACK gone.
        shadowOf(context().getPackageManager()).deletePackage(PACK);
        context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACK)));
        idle(500);
        // After removal the theme id falls back to 16, the resource holder is cleared and the
        // stored package name becomes an empty string.
        assertEquals("16", GiftPrefs.getActiveThemeId());
        assertNull(ActiveThemeManager.getInstance().getResourceUtil());
        assertEquals("", GiftPrefs.getThemePackageName());
        // The running keyboard is rebuilt in theme 16.
        assertEquals(context().getResources().getColor(R.color.keyboard_background_16),
                ((ColorDrawable) keyboardBackground(keyboard)).getColor());
    }

    @Test
    public void aPackageNamingABuiltInThemeAppliesThatTheme() throws Exception {
        installThemePackage();
        setKeyboard(true, true);
        enable("2");
        assertEquals("11001", GiftPrefs.getActiveThemeId());
        assertNull(ActiveThemeManager.getInstance().getResourceUtil());
        assertTrue(broadcastSent(UPDATE_THEME));
    }

    @Test
    public void downloadedListsTheLocalThemesAndThePackageInUse() throws Exception {
        installThemePackage();
        setKeyboard(true, true);
        enable("1");
        // setup() runs create, start and resume, and the idle that follows lets the list load its
        // rows.
        DownloadedActivity screen = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        idle(500);
        // The toolbar shows its own back icon and title only, not the app's name.
        assertEquals("", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview_foto_theme_local);
        ArrayList<String> rows = new ArrayList<>();
        // The package row and the Indigo row are kept so they can be clicked after the scan.
        RecyclerView.ViewHolder pack = null, indigo = null;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            RecyclerView.ViewHolder holder = row(list, position);
            TextView text = (TextView) holder.itemView.findViewById(R.id.recipe_textview);
            // Rows without a recipe_textview are read from res_theme_name, so the collected list
            // mixes the Downloaded and Local group titles with theme names, as the expected string
            // shows.
            if (text == null) {
                text = (TextView) holder.itemView.findViewById(R.id.res_theme_name);
            }
            rows.add(text.getText().toString());
            pack = "Cyan pack".equals(text.getText().toString()) ? holder : pack;
            indigo = "Indigo".equals(text.getText().toString()) ? holder : indigo;
        }
        assertEquals("[Downloaded, Cyan pack, Local, Indigo, Pink, Teal, Orange, Brown, Slate, Lime]", rows.toString());
        // The package row shows its mark because PACK was enabled just before the screen opened.
        ImageView mark = (ImageView) pack.itemView.findViewById(R.id.iv_foto_resource_item_type_ad);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // Tapping Indigo applies theme 16 and drops the package. Tapping the package row
        // afterwards restores 11001 and PACK, so the switch is checked in both directions.
        indigo.itemView.performClick();
        assertEquals("16", GiftPrefs.getActiveThemeId());
        assertNull(ActiveThemeManager.getInstance().getResourceUtil());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass(screen));

        pack.itemView.performClick();
        assertEquals("11001", GiftPrefs.getActiveThemeId());
        assertEquals(PACK, ActiveThemeManager.getInstance().getResourceUtil().getPackageName());
    }
}
