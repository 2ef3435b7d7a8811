package com.brinedor.fotoime.themes;

import static com.brinedor.fotoime.themes.ThemeTestSupport.*;

import android.content.Context;
import android.content.res.Resources;

import com.brinedor.fotoime.theme.ThemeManager2;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugTmpTest {
    @Test
    public void debug() throws Exception {
        installThemePackage();
        Context c = ThemeManager2.getPackageContext(PACK);
        System.out.println("DBG ctx=" + c + " pkg=" + c.getPackageName());
        Resources r = c.getPackageManager().getResourcesForApplication(c.getPackageName());
        System.out.println("DBG res=" + r.getClass() + " id=" + r.getIdentifier("foto_theme_id", "string", c.getPackageName()));
        APKRescourceUtil u = new APKRescourceUtil(c);
        System.out.println("DBG themeId=" + u.getThemeId() + " bg=" + u.getDrawable(10));
    }
}
