package com.brinedor.fotoime.themes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.ui.MainActivity;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The system's side of the theme screens: the keyboard's state, the main screen, list rows. */
class ThemeTestSupport {
    static final String UPDATE_THEME = "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action";

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    static String themeId() {
        return prefs().getString("prefkeyboard_layout_20110916", "16");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** This keyboard installed, enabled or not, selected or not. */
    static void setKeyboard(boolean enabled, boolean selected) throws Exception {
        ResolveInfo service = context().getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0);
        InputMethodInfo info = new InputMethodInfo(context(), service);
        ShadowInputMethodManager imm = shadowOf((InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.setInputMethodInfoList(Collections.singletonList(info));
        imm.setEnabledInputMethodInfoList(enabled ? Collections.singletonList(info) : Collections.<InputMethodInfo>emptyList());
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                selected ? info.getId() : "com.example.other/.OtherIme");
    }

    /** The running keyboard with its input view; stop() ends it. */
    static ServiceController<LatinIME> keyboard;

    static LatinIME startKeyboard() {
        keyboard = Robolectric.buildService(LatinIME.class).create();
        keyboard.get().setInputView(keyboard.get().onCreateInputView());
        return keyboard.get();
    }

    /** Ends what a test left running in this process: the keyboard and the theme package in use. */
    static void stop() {
        if (keyboard != null) {
            keyboard.destroy();
            keyboard = null;
        }
        ActiveThemeManager.getInstance().clearResourceUtil();
    }

    /** The main screen on the given tab, as the app opens it. */
    static MainActivity startMain(int page) {
        return startMainScreen(page).get();
    }

    static ActivityController<MainActivity> startMainScreen(int page) {
        Intent intent = new Intent(context(), MainActivity.class).putExtra("fragment_position", page);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return main;
    }

    /** The row at this adapter position, created and bound as the list does it. */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The system's list of the keyboard's enabled languages, which Robolectric leaves null: none. */
    @Implements(InputMethodManager.class)
    public static class SubtypesShadow extends ShadowInputMethodManager {
        @Implementation
        protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo info, boolean implicit) {
            return new ArrayList<>();
        }
    }

    static final String PACK = "com.superkeyboard.theme.cyan";

    /**
     * Installs the theme package of the config: its keyboard background, preview icon, name and
     * theme id, drawn from this app's own placeholders.
     */
    static void installThemePackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        shadowOf(context().getPackageManager()).installPackage(info);
        ShadowPackageManager.resources.put(PACK, new ThemePackageResources());
    }

    /** Another installed app's context, as the system gives it: its name, its resources. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class PackageContextShadow extends ShadowContextImpl {
        @Implementation
        protected Context createPackageContext(final String packageName, int flags) throws PackageManager.NameNotFoundException {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return new ContextWrapper(context()) {
                @Override
                public String getPackageName() {
                    return packageName;
                }
            };
        }
    }

    static class ThemePackageResources extends Resources {
        private static final int THEME_ID = 1, APP_NAME = 2;

        @SuppressWarnings("deprecation")
        ThemePackageResources() {
            super(context().getAssets(), context().getResources().getDisplayMetrics(), context().getResources().getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String packageName) {
            if (!PACK.equals(packageName)) {
                return 0;
            }
            switch (type + "/" + name) {
                case "drawable/foto_theme_background": return R.drawable.theme_preview_19;
                case "drawable/theme_preview_icon": return R.drawable.theme_preview_pack;
                case "string/foto_theme_id": return THEME_ID;
                case "string/app_name": return APP_NAME;
                default: return 0;
            }
        }

        @Override
        public String getString(int id) {
            switch (id) {
                case THEME_ID: return "11001";
                case APP_NAME: return "Cyan pack";
                default: throw new NotFoundException();
            }
        }
    }

    static Intent nextStarted(ContextWrapper context) {
        return shadowOf(context).getNextStartedActivity();
    }

    static String nextStartedClass(ContextWrapper context) {
        Intent intent = nextStarted(context);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
