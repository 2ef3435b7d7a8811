package com.brinedor.fotoime.settings;

import static com.brinedor.fotoime.settings.SettingsTestSupport.itemNamed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.brinedor.fotoime.PreviewFontKeyboardActivity;
import com.brinedor.fotoime.PreviewKeyboardActivity;
import com.brinedor.fotoime.font.FontCache;
import com.brinedor.fotoime.font.XXXDownloadMananger;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import contentserver.ContentServer;

/** The main screen's Font tab and the online fonts screen it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FontTabTest.NoSubtypesInputMethodManager.class)
public class FontTabTest {
    private static final File FONTS = new File("stubs/content/fonts");

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFontPickedInTheFontTabIsKeptAndPreviewed() throws Exception {
        selectKeyboard();
        File local = new File(XXXDownloadMananger.getDownloadDir(app), "DejaVuSerif-Italic.ttf");
        Files.copy(new File(FONTS, local.getName()).toPath(), local.toPath());
        Intent intent = new Intent(app, MainActivity.class).putExtra("fragment_position", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.foto_recyclerview_font);

        itemNamed(list, R.id.font_name, "Serif Italic").performClick();
        assertEquals(local.getAbsolutePath(), GiftPrefs.getSavedFontPath());
        assertTrue(FontCache.getInstance().getTypeface() != Typeface.DEFAULT);
        assertStarted(main, PreviewKeyboardActivity.class);

        itemNamed(list, R.id.font_name, FontFragment.DEFAULT_FONT_NAME).performClick();
        assertEquals("", GiftPrefs.getSavedFontPath());
        assertEquals(Typeface.DEFAULT, FontCache.getInstance().getTypeface());
        assertStarted(main, PreviewKeyboardActivity.class);

        itemNamed(list, R.id.font_name, FontFragment.ONLINE_FONT_NAME).performClick();
        assertStarted(main, OnlineFontActivity.class);
    }

    @Test
    public void anOnlineFontIsDownloadedFromTheContentServerAndSelected() throws Exception {
        ContentServer server = null;
        try {
            server = ContentServer.start(ContentServer.DEFAULT_PORT, new File(ContentServer.DEFAULT_FOLDER));
        } catch (BindException e) {
            // another test run serves the same folder on that port
        }
        try {
            OnlineFontActivity activity = Robolectric.buildActivity(OnlineFontActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.recyclerview_online_font);
            String[][] fonts = {{"Mono Oblique", "DejaVuSansMono-Oblique.ttf"}, {"Serif Italic", "DejaVuSerif-Italic.ttf"}};
            for (String[] font : fonts) {
                File file = new File(XXXDownloadMananger.getDownloadDir(app), font[1]);
                itemNamed(list, R.id.online_font_name, font[0]).performClick();
                for (int i = 0; i < 200 && !file.getAbsolutePath().equals(GiftPrefs.getSavedFontPath()); i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals(file.getAbsolutePath(), GiftPrefs.getSavedFontPath());
                assertEquals(new File(FONTS, font[1]).length(), file.length());
                assertEquals(View.VISIBLE, itemNamed(list, R.id.online_font_name, font[0]).findViewById(R.id.online_font_selected).getVisibility());
                assertStarted(activity, PreviewFontKeyboardActivity.class);
            }

            itemNamed(list, R.id.online_font_name, app.getString(R.string.settings_system_default)).performClick();
            assertEquals("", GiftPrefs.getSavedFontPath());
            assertEquals(Typeface.DEFAULT, FontCache.getInstance().getTypeface());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** The platform shadow has no list of enabled subtypes; the keyboard here has none enabled. */
    @Implements(InputMethodManager.class)
    public static class NoSubtypesInputMethodManager extends ShadowInputMethodManager {
        @Implementation
        protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo info, boolean allowsImplicitlySelectedSubtypes) {
            return Collections.emptyList();
        }
    }

    /** This keyboard is enabled and is the input method in use. */
    private void selectKeyboard() {
        InputMethodInfo info = new InputMethodInfo(app.getPackageName(), "com.android.inputmethod.latin.LatinIME", "keyboard", null);
        InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(manager).setInputMethodInfoList(Collections.singletonList(info));
        shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(info));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, info.getId());
    }

    private static void assertStarted(android.app.Activity from, Class<?> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }
}
