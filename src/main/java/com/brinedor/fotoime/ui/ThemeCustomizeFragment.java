/*
 * Lists the DIY background entry and the user's saved themes in a two-column grid, marks the one
 * whose id matches the stored theme id, and hosts a shared bottom banner ad. onCreate and
 * reloadThemes build themeItems the same way, and the adapter reads that field on every count and
 * bind, so replacing the list and notifying is enough to refresh. selectedThemeId is read from
 * preferences before the grid is built and again on each resume or visible call. A click on a
 * saved theme writes the new id, background path and layout back before refreshing the keyboard.
 * The banner view is kept in AdSlots and moved into this screen's container each time it loads.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AdLayoutReload;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.layout.BigAdViewInThemeCustomize;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.CustomThemeActivity;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.utils.ActivityUtils;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.ThemeRefresher;
import com.brinedor.fotoime.utils.GiftPrefs;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two-column grid with the DIY background entry first, then the user's own themes from
 * ThemeManager. Tapping a row applies that theme or opens the DIY editor.
 */
public class ThemeCustomizeFragment extends Fragment {
    private static final String TAG = ThemeCustomizeFragment.class.getSimpleName();
    private Context context;
    private SharedPreferences prefs;
    private View rootView;
    /**
     * Always starts with the DIY entry of id 20000, so it is never empty after onCreate;
     * getItemCount reads this field directly.
     */
    private ArrayList<CustomThemeItem> themeItems;

    private GridLayoutManager layoutManager;
    private CustomizeAdapter adapter;

    private int selectedThemeId = 0; // 当前键盘主题Id

    private RelativeLayout bottomAdLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here, before any view exists, and used later by computeImageHeight and
        // ThemeRefresher.
        context = getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        themeItems = new ArrayList<CustomThemeItem>();
        // DIY background entry always comes first
        CustomThemeItem customizeItem = new CustomThemeItem();
        // Type 4 makes bindThemeItem load the image by drawable name and makes a click open the
        // editor; id 20000 also gets the DIY selector background.
        customizeItem.setThemeType(4);
        customizeItem.setImagePath("foto_theme_custom_pic");
        customizeItem.setName(getString(R.string.foto_theme_customize_skin));
        customizeItem.setThemeId(20000);
        themeItems.add(customizeItem);

        // User themes are appended in the order ThemeManager returns them. The manager's list
        // itself is not modified.
        ArrayList<CustomThemeItem> myThemeItems = ThemeManager.getInstance().getDiyThemes();
        for (int i = 0; i < myThemeItems.size(); i++) {
            themeItems.add(myThemeItems.get(i));
        }
        AnalyticsUtils.logEvent("TAB_DIY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read before setupRecycler so the first bind already marks the theme in use.
        loadSelectedTheme();
        rootView = inflater.inflate(R.layout.foto_fragment_customize, container, false);
        setupRecycler((RecyclerView) rootView.findViewById(R.id.recyclerview_customize)); //内容部分, 加载主题列表内容

        bottomAdLayout = (RelativeLayout) rootView.findViewById(R.id.foto_customize_bottom_adview);

        // Ad-free users never see the container; otherwise the ad loads here only if the page is
        // already visible, and setUserVisibleHint loads it later if not.
        if (GiftPrefs.isAdFree()) {
            bottomAdLayout.setVisibility(View.GONE);
        } else if (getUserVisibleHint()) {
            loadBannerAd(bottomAdLayout);
        }
        return rootView;
    }

    public void loadSelectedTheme() {
        String s = prefs.getString(GiftPrefs.KEY_THEME_ID, GiftPrefs.DEFAULT_THEME_ID);
        // A value valueOf cannot parse, such as "abc", sets 0; "12" gives 12.
        try {
            selectedThemeId = Integer.valueOf(s);
        } catch (Exception ex) {
            selectedThemeId = 0;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can mark the page visible before its view exists; onCreateView loads the ad then.
        if (isVisibleToUser && !GiftPrefs.isAdFree() && rootView != null) {
            loadBannerAd(bottomAdLayout);
            reloadThemes();
        }
    }

    public void reloadThemes() {
        loadSelectedTheme();
        // A new list replaces the old one rather than clearing it; adapter must already exist,
        // which holds after onCreateView.
        themeItems = new ArrayList<CustomThemeItem>();
        CustomThemeItem customizeItem = new CustomThemeItem();
        customizeItem.setThemeType(4);
        customizeItem.setImagePath("foto_theme_custom_pic");
        customizeItem.setName(getString(R.string.foto_theme_customize_skin));
        customizeItem.setThemeId(20000);
        themeItems.add(customizeItem);
        ArrayList<CustomThemeItem> myThemeItems = ThemeManager.getInstance().getDiyThemes();
        for (int i = 0; i < myThemeItems.size(); i++) {
            themeItems.add(myThemeItems.get(i));
        }

        // Full redraw, since both the rows and the in-use mark may have changed.
        adapter.notifyDataSetChanged();
    }

    //广告布局
    private void loadBannerAd(RelativeLayout adContainer) {

        if (GiftPrefs.isAdFree()) {
            return;
        }

        // The view held in AdSlots.ad9 is shared while the activity that built it lives. It is
        // built on first use and only refreshed afterwards.
        if (AdSlots.ad9 == null) {

            // Built once with this fragment's context and a big ad layout; the listener callbacks
            // are empty, so load results are not acted on here.
            AdSlots.ad9 = new AdLayoutReload(getContext(), new BigAdViewInThemeCustomize(getContext()),
                    "YOUR_FB_PLACEMENT_ID",
                    new AdLoadListener() {
                        @Override
                        public void onAdLoaded(AdModel ad) {

                        }

                        @Override
                        public void onAdFailed(AdModel ad) {

                        }

                        @Override
                        public void onAdRetryable(AdModel ad) {

                        }
                    });
        } else {
            // An existing view is only refreshed and then moved, not rebuilt.
            AdSlots.ad9.refresh();
        }
        // A view can have one parent and addView throws while it is still attached, so it is first
        // detached from where it was shown; removeAllViews clears every child of that old parent,
        // not just the ad.
        ViewGroup adParentVG = (ViewGroup) AdSlots.ad9.getParent();
        if (adParentVG != null) {
            adParentVG.removeAllViews();
        }

        // Cleared first so the container holds only the ad, full width and as tall as its content.
        adContainer.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.addView(AdSlots.ad9, layoutParams);
    }

    // RecyclerView 部分, 列表加载

    private void setupRecycler(RecyclerView recyclerView) {

        // No span lookup is set, so every item takes one of the two columns.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CustomizeAdapter();
        recyclerView.setAdapter(adapter);
    }

    public class CustomizeAdapter extends RecyclerView.Adapter<CustomizeAdapter.CustomizeViewHolder> {

        private final int viewType;

        public CustomizeAdapter() {
            super();
            viewType = 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so only case 0 in createItemHolder and
            // bindItemHolder is ever reached.
            return 0;
        }


        @Override
        public CustomizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(CustomizeViewHolder holder, final int position) {
            bindItemHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return themeItems.size();
        }


        public CustomizeViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_resource_list_item_local, parent, false);
                    break;
                default:
                    break;
            }
            return new CustomizeViewHolder(view, viewType);
        }

        public void bindItemHolder(CustomizeViewHolder viewHolder, int position) {
            switch (viewHolder.viewType) {
                case 0:
                    bindThemeItem(viewHolder, position);
                    break;
                default:
                    break;
            }
        }

        private void bindThemeItem(final CustomizeViewHolder viewHolder, final int position) {
            // Holder and item are captured final so the click listener set below acts on the item
            // bound at this position; a rebind replaces the listener.
            final CustomThemeItem item = themeItems.get(position);
            // Type 4 images come from app drawables by name, type 2 from a saved thumbnail path.
            if (item.getThemeType() == 4) {
                int id = ThemeUtils.getDrawableId(getActivity(), item.getImagePath());
                viewHolder.themeImage.setImageResource(id);

                viewHolder.nameView.setTextColor(Color.parseColor("#333333"));
                if (item.getThemeId() == 20000) {
                    viewHolder.themeImage.setBackgroundResource(R.drawable.foto_selector_diy);
                }
            } else if (item.getThemeType() == 2) {

                Bitmap bmp = ThemeUtils.loadThumbnailBitmap(item.getImagePath());
                viewHolder.themeImage.setImageBitmap(bmp);

                viewHolder.nameView.setTextColor(Color.parseColor("#aa565656"));
            }


            viewHolder.nameView.setText(item.getName());
            // The mark is set or cleared on every bind, so a recycled holder never keeps another
            // row's mark.
            if (item.getThemeId() == selectedThemeId) {
                viewHolder.usingIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.usingIcon.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Types 0, 1 and 3 do nothing on click.
                    if (item.getThemeType() == 0) {

                    } else if (item.getThemeType() == 4) {
                        // An item action, when present, runs before the editor check.
                        if (item.getAction() != null) {
                            ThemeUtils.performAction(getActivity(), item.getAction());
                        }
                        if (item.getThemeId() == 20000) {
                            // The editor opens and the event is logged only when
                            // ActivityUtils.isKeyboardActive returns true; otherwise the tap on
                            // the DIY entry does nothing more.
                            if (ActivityUtils.isKeyboardActive(getContext())) {
                                openCustomThemeActivity();
                                AnalyticsUtils.logEvent("CUSTOMIZE_DIY_BACKGROUND");
                            }
                        }
                    } else if (item.getThemeType() == 1) {

                    } else if (item.getThemeType() == 2) {
                        if (ActivityUtils.isKeyboardActive(getContext())) {
                            // Tapping the theme already in use changes no settings and only calls
                            // ThemeRefresher.
                            if (selectedThemeId == item.getThemeId()) {
                                ThemeRefresher.refresh(context);
                                return;
                            } else {

                                // Kept for the analytics below, before selectedThemeId is
                                // overwritten.
                                int lastThemeId = selectedThemeId;

                                // The new selection is the item's own id (20001 for the DIY theme),
                                // the id CustomThemeActivity stores and the in-use mark compares.
                                selectedThemeId = item.getThemeId();
                                // Shows the mark on this row at once; notifyAdapter then redraws
                                // all rows, which clears the previous row's mark.
                                viewHolder.usingIcon.setVisibility(View.VISIBLE);

                                // Drops the shared APK resource helper, then saves the new id as
                                // the keyboard layout, clears ViewSwitcher, stores this item's
                                // background path and refreshes the keyboard, in that order.
                                ActiveThemeManager.getInstance().clearResourceUtil();
                                com.android.inputmethod.keyboard.KeyboardLayoutSaver.saveKeyboardLayout(String.valueOf(selectedThemeId), prefs);
                                ViewSwitcher.getInstance().clear();
                                prefs.edit().putString("diy_background_path", item.getBackgroundPath()).apply();
                                notifyAdapter();
                                com.android.inputmethod.keyboard.KeyboardRefresher.refresh();

                                HashMap<String, String> params = new HashMap<String, String>();
                                // Both ids are logged plus 1000: switching from 20001 to 20002
                                // logs "21001" and "21002".
                                params.put("lastThemeId", (lastThemeId + 1000) + "");
                                params.put("currentThemeId", (selectedThemeId + 1000) + "");
                                FlurryAgent.logEvent("SWITCH_THEMES", params);
                                // Answers is called only once Fabric is initialized; Flurry is
                                // logged either way.
                                if (Fabric.isInitialized()) {
                                    CustomEvent event = new CustomEvent("SWITCH_THEMES");
                                    event.putCustomAttribute("lastThemeId", (lastThemeId + 1000) + "");
                                    event.putCustomAttribute("currentThemeId", (selectedThemeId + 1000) + "");
                                    Answers.getInstance().logCustom(event);
                                }
                                // Runs after the new settings are saved, so the refresh sees them.
                                ThemeRefresher.refresh(context);
                            }
                        }
                    } else if (item.getThemeType() == 3) {
                    }
                }
            });
        }
//END ITEMGRIIDVIEW

        public class CustomizeViewHolder extends RecyclerView.ViewHolder {

            public int viewType;

            /**
             * Found only for view type 0; the holder fields stay null for any other type.
             */
            SimpleDraweeView themeImage;

            ImageView usingIcon;
            TextView nameView;


            /**
             * viewType is stored so bindItemHolder can choose the binder for this holder.
             */
            public CustomizeViewHolder(View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                if (viewType == 0) {
                    themeImage = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);

                    // Height follows screen width, so images in both columns keep one shape
                    // whatever the device width.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computeImageHeight());
                    themeImage.setLayoutParams(layoutParams);

                    usingIcon = (ImageView) itemView.findViewById(R.id.res_theme_is_using_ic);
                    nameView = (TextView) itemView.findViewById(R.id.res_theme_name);
                }

            }

            @Override
            public String toString() {
                return super.toString() + " '";
            }

            //计算内层高度
            private int computeImageHeight() {
                // With a 1080-pixel screen and a spacing of 132 pixels, each column is (1080 -
                // 132) / 2 = 474, and 474 × 71.028… / 100 ≈ 336.67, truncated to 336.
                int spacing = AnalyticsUtils.dpToPx(context, 44);
                int columnWidth = (AnalyticsUtils.getScreenWidth(context) - spacing) / 2;
                double height = columnWidth * 71.02803738317758 / 100.0;
                return (int) height;
            }

        }

    }

//END ADAPTER

    public void openCustomThemeActivity() {
        Intent it = new Intent(getActivity(), CustomThemeActivity.class);
        startActivity(it);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the stored selection and ThemeManager, so themes saved in another
        // screen appear on return.
        reloadThemes();
    }

    public void notifyAdapter() {
        // The catch covers a call made before setupRecycler has created the adapter, printing the
        // error instead of throwing.
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the shared ad view from this container before the fragment goes away.
        if (bottomAdLayout != null) {
            bottomAdLayout.removeAllViews();
        }
        // The shared ad view built with this activity goes with it; the next screen builds its own.
        AdSlots.releaseBuiltBy(getActivity());
    }
}
