/*
 * Handles a broadcast asking to enable a theme held in another package and switches the keyboard
 * to it. With themeType 1 it installs an APKRescourceUtil over the theme package's context, so
 * drawables come from that package. With themeType 2 it only records the package's theme id and
 * clears any active util. KeyboardState decides the screen: states 0 and 1 open ActiveActivity,
 * state 3 shows a toast and opens MainActivity, and any other state is only logged. Each branch
 * that applies a theme sends the update-theme broadcast, clears ViewSwitcher and refreshes the
 * keyboard.
 */
package com.brinedor.fotoime.theme.apk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.brinedor.fotoime.ActiveActivity;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.apk.InstalledThemeTracker;
import com.brinedor.fotoime.theme.apk.KeyboardState;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.brinedor.fotoime.utils.Logger;

public class ThemeAPKEnableReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = ThemeAPKEnableReceiver.class.getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing name falls back to Theme, which is used only in the toast text.
        String themeName = intent.getStringExtra("themeName");
        if(TextUtils.isEmpty(themeName)) {
            themeName = "Theme";
        }
        
        String themeType = intent.getStringExtra("themeType");
        Log.i(LOG_TAG, "themeType:" + themeType);
        
        // themeType arrives as a string extra; any value other than 1 or 2, including null, does
        // nothing.
        if("1".equals(themeType)) {
            String packageName = intent.getStringExtra("themePackageName");
            if(packageName != null && packageName.startsWith("com.superkeyboard")) {
                // This is read before anything changes, so the state 3 branch can tell whether
                // this package is already the active theme.
                String currentActivePackageName = GiftPrefs.getThemePackageName();

                InstalledThemeTracker.getInstance().addPackageName(packageName);
                
                int state = KeyboardState.getState();
                // Null when the package context cannot be obtained. Every theme switch below is
                // then skipped, although the activity is still started.
                Context themeContext = ThemeUtils.getPackageContext(packageName);
                
                switch (state) {
                // keyboard not active
                case 0:
                case 1:
                    Intent intentActive = new Intent(context, ActiveActivity.class);
                    intentActive.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentActive);     
                    
                    if(themeContext != null) {
                        context.sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));
                        ViewSwitcher.getInstance().clear();
                        KeyboardRefresher.refresh();
                        
                        // Constructing the util decodes all listed drawables at once.
                        // setResourceUtil then releases the previous util and stores this package
                        // name and theme id in GiftPrefs.
                        ActiveThemeManager.getInstance().setResourceUtil(new APKRescourceUtil(themeContext));
                    }
                    
                    break;
                case 3:
                    Toast.makeText(context, themeName + " Enable", Toast.LENGTH_SHORT).show();
                    Intent intentMain = new Intent(context, MainActivity.class);
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentMain);
                    
                    // Re-enabling the package that is already active rebuilds the util only when
                    // none is loaded; otherwise nothing changes beyond opening MainActivity.
                    if(packageName.equals(currentActivePackageName)) {
                        if(themeContext != null && 
                                ActiveThemeManager.getInstance().getResourceUtil() == null) {
                            context.sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));
                            ViewSwitcher.getInstance().clear();
                            KeyboardRefresher.refresh();
                            
                            ActiveThemeManager.getInstance().setResourceUtil(new APKRescourceUtil(themeContext));
                        }
                    } else {
                        if(themeContext != null) {
                            context.sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));
                            ViewSwitcher.getInstance().clear();
                            KeyboardRefresher.refresh();
                            
                            ActiveThemeManager.getInstance().setResourceUtil(new APKRescourceUtil(themeContext));
                        }
                    }
                    
                    break;
                default:
                    // Any other KeyboardState value only produces this log entry, with no screen
                    // and no theme change.
                    Logger.log(LOG_TAG, "error current keyboard state not normal");
                    break;
                }
            }
        } else if("2".equals(themeType)) {
            String packageName = intent.getStringExtra("themePackageName");
            if(packageName != null && packageName.startsWith("com.superkeyboard")) {
                int state = KeyboardState.getState();
                Context themeContext = ThemeUtils.getPackageContext(packageName);
                switch (state) {
                // keyboard not active
                case 0:
                case 1:
                    Intent intentActive = new Intent(context, ActiveActivity.class);
                    intentActive.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentActive); 
                    
                    if(themeContext != null) {
                        // This default is kept only if reading foto_theme_id throws.
                        String themeId = GiftPrefs.DEFAULT_THEME_ID;
                        try{  
                            themeId = ThemeUtils.getThemeString(themeContext, "foto_theme_id");
                        } catch(Exception e){  
                            e.printStackTrace();
                        }   
                        GiftPrefs.setThemeId(themeId);
                        
                        ViewSwitcher.getInstance().clear();
                        KeyboardRefresher.refresh();
                        
                        // After the util is cleared, the image helpers fall back to built-in
                        // drawables, while the stored id names the theme.
                        ActiveThemeManager.getInstance().clearResourceUtil();
                        
                        GiftPrefs.setCustomThemeName("");
                        
                        context.sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));
                    }
                    break;
                case 3:
                    Toast.makeText(context, themeName + " Enable", Toast.LENGTH_SHORT).show();
                    Intent intentMain = new Intent(context, MainActivity.class);
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentMain);
                    
                    // Compared with the package's id, so re-enabling the theme that is already
                    // active does nothing beyond the toast and opening MainActivity.
                    String currentActiveThemeId = GiftPrefs.getActiveThemeId();
                    if(themeContext != null) {
                        String themeId = GiftPrefs.DEFAULT_THEME_ID;
                        try{  
                            themeId = ThemeUtils.getThemeString(themeContext, "foto_theme_id");
                        } catch(Exception e){  
                            e.printStackTrace();
                        } 
                        if(!themeId.equals(currentActiveThemeId)) {
                            GiftPrefs.setThemeId(themeId);
                            
                            ViewSwitcher.getInstance().clear();
                            KeyboardRefresher.refresh();
                            
                            ActiveThemeManager.getInstance().clearResourceUtil();
                            
                            GiftPrefs.setCustomThemeName("");
                            
                            context.sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));
                        }
                    }
                
                    break;
                default:
                    Logger.log(LOG_TAG, "error current keyboard state not normal");
                    break;
                }
            }
        }
        
    }

}
