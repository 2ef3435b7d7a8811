/*
 * Checks what the application does at start. A first start marks the user as new and unpacks the
 * English word list in the background. A later start neither unpacks the list again nor changes
 * the mark.
 */
package com.brinedor.fotoime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.awaitWordList;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FotoApplicationTest {

    @Test
    public void firstStartMarksNewUserAndUnpacksWordListOnce() throws Exception {
        FotoApplication app = (FotoApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("New_User_V_218", false));

        File words = awaitWordList("main_e_en");
        assertTrue(words.exists());
        assertTrue(new String(Files.readAllBytes(words.toPath()), StandardCharsets.UTF_8).contains("\nhello\n"));

        // An old timestamp makes a rewrite visible: after the second onCreate and a pause for the
        // background work, the time is still 1000 only if the file was left alone.
        words.setLastModified(1000);
        app.onCreate();
        Thread.sleep(300);
        assertEquals(1000, words.lastModified());
        assertTrue(prefs.getBoolean("New_User_V_218", false));
    }

    @Test
    public void returningUserIsNotMarkedNew() {
        FotoApplication app = (FotoApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        // A user who has opened the settings before counts as returning, even with the new-user
        // flag cleared.
        prefs.edit().clear().putBoolean("hasOpenSettingsActivity", true).commit();
        app.onCreate();
        assertFalse(prefs.getBoolean("New_User_V_218", false));
    }
}
