/*
 * Binds one theme entry of the local theme list and applies the theme when it is tapped. bind sets
 * the preview image, name and status badges; a tap goes to switchTheme, which acts by theme type:
 * built-in themes (0), ad themes (4) and APK themes (3). The theme in use is the static
 * LocalThemeFragment.downloadedThemeId shared with the fragment, and after a switch refreshAdapter
 * rebinds every row so the in-use badge moves. Switches are logged to Flurry and, when Fabric is
 * running, to Answers, with ids offset by 1000.
 */
package com.brinedor.fotoime.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.android.inputmethod.keyboard.KeyboardLayoutSaver;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.LocalThemeFragment;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.utils.ActivityUtils;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.AppInstallUtils;
import com.brinedor.fotoime.utils.ThemeRefresher;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public final class ThemeItemViewHolder extends ChildViewHolder {
    Context context;
    SimpleDraweeView themeIcon;

    ImageView typeIcon;

    ImageView adIcon;

    TextView nameText;

    LocalThemeFragment fragment;
    ThemeAdapter adapter;
    SharedPreferences prefs;

    /**
     * Holder state comes from the fragment, so it must be attached; the preview is sized to full
     * width and to the height ActivityUtils gives for theme items.
     */
    public ThemeItemViewHolder(ThemeAdapter adapter, final LocalThemeFragment fragment, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.fragment = fragment;
        prefs = fragment.getPrefs();
        context = fragment.getActivity();
        themeIcon = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ActivityUtils.getThemeItemHeight(context));
        themeIcon.setLayoutParams(layoutParams);
        typeIcon = (ImageView) itemView.findViewById(R.id.iv_foto_theme_type);
        adIcon = (ImageView) itemView.findViewById(R.id.iv_foto_resource_item_type_ad);
        nameText = (TextView) itemView.findViewById(R.id.res_theme_name);
    }
    /**
     * Called again whenever the holder is recycled for another item, which is why the click
     * listener is replaced on each call.
     */
    public void bind(final CustomThemeItem item){
        updateTypeIcon(item);

        if (item.getPreview() != null) {
            if (item.getPreview().startsWith("http://") || item.getPreview().startsWith("https://")) {

                themeIcon.setImageURI(Uri.parse(item.getPreview()));
            } else {
                int themPreviewId = ThemeUtils.getDrawableId(context, item.getPreview());
                themeIcon.setImageURI(Uri.parse("res:///"+themPreviewId));
            }
        } else {
            // A null preview means a plugin theme: its icon and app name come from the currently
            // active resource util, not from the item.
            APKRescourceUtil util = ActiveThemeManager.getInstance().getResourceUtil();
            if (util != null) {
                try {
                    themeIcon.setImageDrawable(util.getThemePreviewIcon());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                String appName = util.getAppName();
                if (appName == null) {
                    // The name read from the plugin is written back into the item, so later reads
                    // of getName return it; with no name the text Plugin Theme is used.
                    appName = "Plugin Theme";
                }
                item.setName(appName);
            } else {
                themeIcon.setImageURI(Uri.parse("res:///2131233901"));
            }
        }

        nameText.setText(item.getName());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTheme(item);
            }
        });
    }

    /**
     * Decides the badges: adIcon shows either the ad-choice mark for type 4 or the in-use mark,
     * and typeIcon shows a download mark only for a non-built-in theme whose package is not
     * installed. For example, type 3 with an uninstalled package and not in use shows only the
     * download mark; the same theme once in use shows only the in-use mark.
     */
    private void updateTypeIcon(CustomThemeItem item) {
        //设置类型图标
        int sourceType = item.getThemeType();
        if (sourceType == 4) {
            adIcon.setVisibility(View.VISIBLE);
            adIcon.setImageResource(R.drawable.foto_ad_choice);

            typeIcon.setVisibility(View.GONE);
        } else {
            adIcon.setVisibility(View.GONE);

            if (item.getThemeId() == LocalThemeFragment.downloadedThemeId) { //正在使用主题
                typeIcon.setVisibility(View.GONE);
                adIcon.setVisibility(View.VISIBLE);
                adIcon.setImageResource(R.drawable.res_theme_using);
            } else {
                if (sourceType == 0) { //inner theme
                    typeIcon.setVisibility(View.GONE);
                } else { //other app theme
                    if (AppInstallUtils.isInstalled(context, item.getPackageName())) { //主题已安装
                        typeIcon.setVisibility(View.GONE);
                    } else {
                        typeIcon.setImageResource(R.drawable.foto_theme_item_download);
                        typeIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Ignores a null item; otherwise logs the tap and then acts only for types 0, 4 and 3, with
     * types 1, 2 and any other value doing nothing after the log.
     */
    private void switchTheme(CustomThemeItem item) {
        if (item == null) {
            return;
        }

        {
            HashMap<String, String> themeSettingsParams = new HashMap<String, String>();
            // Ids are logged with 1000 added, so theme id 5 is sent as 1005.
            themeSettingsParams.put("currentThemeId", "" + (item.getThemeId() + 1000));
            FlurryAgent.logEvent("SWITCH_THEMES_FROM_LOCAL", themeSettingsParams);

            // Flurry always gets the event. Answers gets it only when Fabric.isInitialized() returns true.
            if (Fabric.isInitialized()) {
                CustomEvent switchThemesFromLocal = new CustomEvent("SWITCH_THEMES_FROM_LOCAL");
                switchThemesFromLocal.putCustomAttribute("currentThemeId", "" + (item.getThemeId() + 1000));
                Answers.getInstance().logCustom(switchThemesFromLocal);
            }
        }

        if (item.getThemeType() == 0) // inner theme res
        {
            // A built-in theme switches only while the keyboard is active; otherwise the tap does
            // nothing beyond the log.
            if (ActivityUtils.isKeyboardActive(context)) {
                // The previous id is kept before the static id is overwritten, both to detect a
                // repeat tap and to log it as lastThemeId.
                int lastId = LocalThemeFragment.downloadedThemeId;
                LocalThemeFragment.downloadedThemeId = item.getThemeId();

                if (lastId == LocalThemeFragment.downloadedThemeId) {
                    // Tapping the theme already in use does not reapply it: if isUserVisible is
                    // set, the flag is cleared and nothing else happens, else only ThemeRefresher
                    // runs.
                    if (LocalThemeFragment.isUserVisible) {
                        LocalThemeFragment.isUserVisible = false;
                    } else {
                        ThemeRefresher.refresh(context);
                    }
                } else {
                    // A new theme: its id is saved through KeyboardLayoutSaver, ViewSwitcher is
                    // cleared, every row is rebound so the badges move, the keyboard is refreshed,
                    // the DIY key background is cleared and any plugin resource util is dropped.
                    KeyboardLayoutSaver.saveKeyboardLayout("" + LocalThemeFragment.downloadedThemeId,prefs);

                    ViewSwitcher.getInstance().clear();
                    refreshAdapter();
                    KeyboardRefresher.refresh();

                    prefs.edit().putString("diy_background_path", "").apply();//清除diy按键的动态键盘背景

                    ActiveThemeManager.getInstance().clearResourceUtil();

                    HashMap<String, String> themeSettingsParams = new HashMap<String, String>();
                    themeSettingsParams.put("lastThemeId", "" + (lastId + 1000));
                    themeSettingsParams.put("currentThemeId", "" + (LocalThemeFragment.downloadedThemeId+1000));
                    FlurryAgent.logEvent("SWITCH_THEMES", themeSettingsParams);
                    if (Fabric.isInitialized()) {
                        CustomEvent switchThemes = new CustomEvent("SWITCH_THEMES");
                        switchThemes.putCustomAttribute("lastThemeId", "" + (lastId + 1000));
                        switchThemes.putCustomAttribute("currentThemeId", "" + (LocalThemeFragment.downloadedThemeId+1000));
                        Answers.getInstance().logCustom(switchThemes);
                    }


                    ThemeRefresher.refresh(context);
                }
            }
            return;
        }

        // An ad theme is never applied; the tap only logs a feature event and opens its download
        // URL.
        if (item.getThemeType() == 4) // ad theme
        {
            AnalyticsUtils.logEvent("FEATURE_OTHER_APP");
            ThemeUtils.openUrl(context, item.getDownloadUrl());
            return;
        }

        if (item.getThemeType() == 1) {
        } else if (item.getThemeType() == 2) {
        } else if (item.getThemeType() == 3) // apk theme
        {
            // An APK theme also needs an active keyboard; an uninstalled package sends the user to
            // its download URL instead.
            if (ActivityUtils.isKeyboardActive(context)) {
                if (AppInstallUtils.isInstalled(context, item.getPackageName())) //主题已安装
                {

                    int lastId = LocalThemeFragment.downloadedThemeId;
                    LocalThemeFragment.downloadedThemeId = item.getThemeId();

                    if (lastId == LocalThemeFragment.downloadedThemeId) {
                        if (LocalThemeFragment.isUserVisible) {
                            LocalThemeFragment.isUserVisible = false;
                        } else {
                            ThemeRefresher.refresh(context);
                        }
                        // On a repeat tap the method stops only if a plugin resource util is
                        // already loaded; without one it falls through and loads the package
                        // again, the same as for a new theme.
                        if (ActiveThemeManager.getInstance().getResourceUtil() != null) {
                            return;
                        }
                    }

                    // A null package context means nothing below runs, and the id in use goes back.
                    Context packageContext = ThemeUtils.getPackageContext(item.getPackageName());
                    if (packageContext != null) {
                        if (ActiveThemeManager.getInstance().getResourceUtil() != null) {
                            ActiveThemeManager.getInstance().getResourceUtil().release();
                        }

                        prefs.edit().putString("diy_background_path", "").apply();//清除diy按键的动态键盘背景
                        ActiveThemeManager.getInstance().setResourceUtil(new APKRescourceUtil(packageContext));

                        ViewSwitcher.getInstance().clear();
                        refreshAdapter();
                        KeyboardRefresher.refresh();

                        Intent intent = new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action");
                        context.sendBroadcast(intent);

                        HashMap<String, String> themeSettingsParams = new HashMap<String, String>();
                        themeSettingsParams.put("lastThemeId", "" + (lastId + 1000));
                        themeSettingsParams.put("currentThemeId", "" + (LocalThemeFragment.downloadedThemeId+1000));
                        FlurryAgent.logEvent("SWITCH_THEMES", themeSettingsParams);
                        if (Fabric.isInitialized()) {
                            CustomEvent switchThemes = new CustomEvent("SWITCH_THEMES");
                            switchThemes.putCustomAttribute("lastThemeId", "" + (lastId + 1000));
                            switchThemes.putCustomAttribute("currentThemeId", "" + (LocalThemeFragment.downloadedThemeId+1000));
                            Answers.getInstance().logCustom(switchThemes);
                        }

                        ThemeRefresher.refresh(context);
                    } else {
                        LocalThemeFragment.downloadedThemeId = lastId;
                    }

                } else {
                    ThemeUtils.openUrl(context, item.getDownloadUrl());
                }
            }
        }

    }

    /**
     * notifyDataSetChanged rebinds every visible row, which reruns updateTypeIcon and moves the
     * in-use badge to the new theme.
     */
    public void refreshAdapter(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }
}
