/*
 * Exercises the main screen's Themes list, a group's "more" grid and a theme pack's detail page
 * through Robolectric activities. tile finds a theme's bound holder by its displayed name, and
 * inUse checks the mark a tile shows for the theme in use. Each test taps tiles and then reads the
 * stored theme id, the started activity and the marks again. Holders are rebound on every lookup,
 * which is what lets a later tile() call reflect a change made by an earlier click. Whether the
 * keyboard is set active through setKeyboard decides if scrolling opens the activation popup and
 * if a tap applies a theme.
 */
package com.brinedor.fotoime.themes;

import static com.brinedor.fotoime.themes.ThemeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.*;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardHolder;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.brinedor.fotoime.PreviewKeyboardActivity;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.ui.KeyboardPipInfoWindowActivity;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.ThemeDetailActivity;
import com.brinedor.fotoime.ui.ThemeMoreActivity;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The Themes tab, the "more" screen and a theme's detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThemeTestSupport.PackageContextShadow.class)
public class ThemesTabTest {

    @After
    public void tearDown() {
        stop();
    }

    /** The bound tile showing the theme of that name, or null. */
    static RecyclerView.ViewHolder tile(RecyclerView list, String name) {
        // Binds each position in turn and returns the first holder whose res_theme_name text
        // matches exactly; rows without that view, such as group headers, are skipped.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            RecyclerView.ViewHolder holder = row(list, position);
            TextView title = (TextView) holder.itemView.findViewById(R.id.res_theme_name);
            if (title != null && name.equals(title.getText().toString())) {
                return holder;
            }
        }
        return null;
    }

    /** The tile's "in use" mark is shown. */
    static boolean inUse(RecyclerView.ViewHolder tile) {
        // Both visibility and the res_theme_using drawable are required, so a badge showing some
        // other image does not count as in use.
        ImageView badge = (ImageView) tile.itemView.findViewById(R.id.iv_foto_resource_item_type_ad);
        return badge.getVisibility() == View.VISIBLE
                && shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.res_theme_using;
    }

    static RecyclerView themesList(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.foto_recyclerview_theme);
    }

    @Test
    public void groupsShowSixThemesAndMoreOpensTheWholeGroup() throws Exception {
        setKeyboard(true, true);
        MainActivity main = startMainScreen(new Intent()).get();
        RecyclerView list = themesList(main);
        // The keyboard is active: scrolling opens no activation popup.
        list.scrollBy(0, 300);
        // With the keyboard active, the scroll must start nothing, so nextStarted returns null.
        assertNull(nextStarted(main));
        ArrayList<String> tiles = new ArrayList<>();
        View moreLink = null;
        // Theme names are collected from tiles. The Popular header keeps its more link for the
        // click below, and the Theme packs header is required to hide its own.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position).itemView;
            TextView name = (TextView) row.findViewById(R.id.res_theme_name);
            TextView header = (TextView) row.findViewById(R.id.foto_theme_selection_title);
            if (name != null) {
                tiles.add(name.getText().toString());
            } else if (header != null && "Popular".equals(header.getText().toString())) {
                moreLink = row.findViewById(R.id.ll_foto_theme_selection_more);
            } else if (header != null && "Theme packs".equals(header.getText().toString())) {
                assertEquals(View.GONE, row.findViewById(R.id.ll_foto_theme_selection_more).getVisibility());
            }
        }
        // Only six Popular themes appear, although the more grid later lists seven, followed by
        // the pack tile from the Theme packs group.
        assertEquals("[Indigo, Pink, Teal, Orange, Brown, Slate, Cyan pack]", tiles.toString());
        assertEquals(View.VISIBLE, moreLink.getVisibility());

        moreLink.performClick();
        Intent more = nextStarted(main);
        assertEquals(ThemeMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("Popular", more.getStringExtra("groupName"));

        // The whole group on the "more" screen, between its two ad rows; a tap applies the 7th theme.
        ThemeMoreActivity moreScreen = Robolectric.buildActivity(ThemeMoreActivity.class, more).setup().get();
        idle(500);
        RecyclerView grid = (RecyclerView) moreScreen.findViewById(R.id.recyclerview_foto_theme_more);
        // Seven themes plus the two ad rows gives a count of 9.
        assertEquals(7 + 2, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder lime = tile(grid, "Lime");
        assertTrue(inUse(tile(grid, "Indigo")));
        // Lime is the 7th theme and is absent from the main list. Tapping it stores id 22, opens
        // the preview and moves the in-use mark from Indigo to Lime.
        lime.itemView.performClick();
        assertEquals("22", themeId());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass(moreScreen));
        assertTrue(inUse(tile(grid, "Lime")));
        assertTrue(!inUse(tile(grid, "Indigo")));
    }

    @Test
    public void tappingBuiltInThemesAppliesThemAndMarksTheOneInUse() throws Exception {
        startKeyboard();
        setKeyboard(true, false);
        MainActivity main = startMainScreen(new Intent()).get();
        RecyclerView list = themesList(main);
        assertTrue(inUse(tile(list, "Indigo")));

        // Not the keyboard in use yet: the first scroll down opens the activation popup, once; a tap
        // does nothing.
        list.scrollBy(0, 300);
        // The popup opens on the first scroll only. The second scroll and the tap below start
        // nothing, and the id stays at 16.
        assertEquals(KeyboardPipInfoWindowActivity.class.getName(), nextStartedClass(main));
        list.scrollBy(0, 300);
        tile(list, "Pink").itemView.performClick();
        assertEquals("16", themeId());
        assertNull(nextStarted(main));

        setKeyboard(true, true);
        // A photo background path is stored so the next apply can be seen clearing it to an empty
        // string.
        prefs().edit().putString("diy_background_path", "/photo.png").apply();
        // Captured to prove that applying a theme replaces the keyboard view instead of reusing
        // it.
        MainKeyboardView before = KeyboardHolder.getInstance().getMainKeyboardView();
        tile(list, "Pink").itemView.performClick();
        // Lets the posted rebuild run before the view and the stored values are compared.
        idle(500);
        assertEquals("17", themeId());
        assertEquals("", prefs().getString("diy_background_path", null));
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass(main));
        assertNotEquals(before, KeyboardHolder.getInstance().getMainKeyboardView());
        assertTrue(inUse(tile(list, "Pink")));
        assertTrue(!inUse(tile(list, "Indigo")));

        // The theme in use again: only the preview, nothing is stored.
        prefs().edit().putString("diy_background_path", "/photo.png").apply();
        tile(list, "Pink").itemView.performClick();
        assertEquals("17", themeId());
        assertEquals("/photo.png", prefs().getString("diy_background_path", null));
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass(main));
    }

    @Test
    public void packagesNotInstalledOpenTheirDetailPagesAndApplyOnceInstalled() throws Exception {
        setKeyboard(true, true);
        MainActivity main = startMainScreen(new Intent()).get();
        RecyclerView.ViewHolder pack = tile(themesList(main), "Cyan pack");
        // An uninstalled pack shows its download mark.
        ImageView download = (ImageView) pack.itemView.findViewById(R.id.iv_foto_theme_type);
        assertEquals(View.VISIBLE, download.getVisibility());

        pack.itemView.performClick();
        Intent detail = nextStarted(main);
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening the detail page stores nothing; the id is still 16.
        assertEquals("16", themeId());
        Bundle data = detail.getBundleExtra("bundle_data_name");
        assertEquals("res:///" + R.drawable.theme_preview_pack, data.getString("theme_big_image_url"));

        // Queues a banner fill so the detail page's ad slot has something to show when it loads.
        com.facebook.ads.AdView.fillNextLoad("A banner ad");
        ThemeDetailActivity page = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        assertNotNull(((com.facebook.drawee.view.SimpleDraweeView) page.findViewById(R.id.foto_theme_detail_view)).getController());
        idle(500);
        assertEquals(View.VISIBLE, page.findViewById(R.id.show_keyboard_theme_linearlayout).getVisibility());
        // The download button opens the store listing for PACK through ACTION_VIEW.
        page.findViewById(R.id.show_keyboard_theme_downloadview).performClick();
        Intent store = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.superkeyboard.theme.cyan"), store.getData());

        // Tapping the outer layout closes the page; the idle lets the finish take effect.
        page.findViewById(R.id.foto_show_relative_layout).performClick();
        idle(500);
        assertTrue(page.isFinishing());

        // Once installed, a tap makes the package the keyboard's look.
        installThemePackage();
        // Now that the package is installed, the same tile applies the pack directly instead of
        // opening its detail page.
        tile(themesList(main), "Cyan pack").itemView.performClick();
        assertEquals("11001", themeId());
        assertEquals(PACK, ActiveThemeManager.getInstance().getResourceUtil().getPackageName());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass(main));
        assertTrue(inUse(tile(themesList(main), "Cyan pack")));
    }
}
