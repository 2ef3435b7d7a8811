/*
 * Covers font selection from the main screen's Font tab and from the online fonts screen. The
 * first test places a font file in the download folder so the tab lists it. It then checks that
 * picking it, the default entry or the online entry stores the path, swaps the shared FontCache
 * typeface and starts the right screen. The second test serves fonts from a local content server,
 * taps a row and waits for the download before checking the stored path, the file size and the
 * selection mark.
 */
package com.brinedor.fotoime.settings;

import static com.brinedor.fotoime.settings.SettingsTestSupport.itemNamed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.nextStartedClass;
import static testsupport.TestSupport.setKeyboard;
import static testsupport.TestSupport.startMainScreen;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinedor.fotoime.PreviewFontKeyboardActivity;
import com.brinedor.fotoime.PreviewKeyboardActivity;
import com.brinedor.fotoime.font.FontCache;
import com.brinedor.fotoime.font.FontDownloadManager;
import com.brinedor.fotoime.ui.FontFragment;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.OnlineFontActivity;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;

import contentserver.ContentServer;

/** The main screen's Font tab and the online fonts screen it leads to. */
@RunWith(RobolectricTestRunner.class)
public class FontTabTest {
    /**
     * Relative to the test's working directory. The same folder supplies the copied local font and
     * the files the server hands out, so file sizes can be compared.
     */
    private static final File FONTS = new File("stubs/content/fonts");

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFontPickedInTheFontTabIsKeptAndPreviewed() throws Exception {
        setKeyboard(true, true);
        File local = new File(FontDownloadManager.getDownloadDir(app), "DejaVuSerif-Italic.ttf");
        // The copy is made before the main screen starts, so the Font tab's first load already
        // sees the file.
        Files.copy(new File(FONTS, local.getName()).toPath(), local.toPath());
        MainActivity main = startMainScreen(new Intent().putExtra("fragment_position", 2)).get();
        RecyclerView list = main.findViewById(R.id.foto_recyclerview_font);

        itemNamed(list, R.id.font_name, "Serif Italic").performClick();
        assertEquals(local.getAbsolutePath(), GiftPrefs.getSavedFontPath());
        assertTrue(FontCache.getInstance().getTypeface() != Typeface.DEFAULT);
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass(main));

        itemNamed(list, R.id.font_name, FontFragment.DEFAULT_FONT_NAME).performClick();
        // The default font is stored as an empty path, and the cache falls back to
        // Typeface.DEFAULT.
        assertEquals("", GiftPrefs.getSavedFontPath());
        assertEquals(Typeface.DEFAULT, FontCache.getInstance().getTypeface());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass(main));

        itemNamed(list, R.id.font_name, FontFragment.ONLINE_FONT_NAME).performClick();
        assertEquals(OnlineFontActivity.class.getName(), nextStartedClass(main));
    }

    @Test
    public void anOnlineFontIsDownloadedFromTheContentServerAndSelected() throws Exception {
        ContentServer server = null;
        try {
            server = ContentServer.start(ContentServer.DEFAULT_PORT, new File(ContentServer.DEFAULT_FOLDER));
        } catch (BindException e) {
            // another test run serves the same folder on that port
        }
        // If the port was already bound, server stays null and the test uses the other run's
        // server. The finally block stops only a server this test started.
        try {
            OnlineFontActivity activity = Robolectric.buildActivity(OnlineFontActivity.class).setup().get();
            // Lets the list load its entries before rows are looked up.
            idle();
            RecyclerView list = activity.findViewById(R.id.recyclerview_online_font);
            File file = new File(FontDownloadManager.getDownloadDir(app), "DejaVuSansMono-Oblique.ttf");
            itemNamed(list, R.id.online_font_name, "Mono Oblique").performClick();
            // The download completes in the background, so the test polls up to 200 times at 50
            // ms, about 10 seconds. Between sleeps it runs queued main-thread work so the
            // selection can store the path.
            for (int i = 0; i < 200 && !file.getAbsolutePath().equals(GiftPrefs.getSavedFontPath()); i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(file.getAbsolutePath(), GiftPrefs.getSavedFontPath());
            // A length equal to the served file shows the whole font was written.
            assertEquals(new File(FONTS, file.getName()).length(), file.length());
            assertEquals(View.VISIBLE, itemNamed(list, R.id.online_font_name, "Mono Oblique").findViewById(R.id.online_font_selected).getVisibility());
            assertEquals(PreviewFontKeyboardActivity.class.getName(), nextStartedClass(activity));

            itemNamed(list, R.id.online_font_name, app.getString(R.string.settings_system_default)).performClick();
            // The system default row resets both the stored path and the cached typeface, as it
            // does in the Font tab.
            assertEquals("", GiftPrefs.getSavedFontPath());
            assertEquals(Typeface.DEFAULT, FontCache.getInstance().getTypeface());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
