/*
 * Shows the keyboard themes read from a config as a two-column sectioned grid, with ad rows placed
 * among the theme sections, marks the theme in use, and switches the keyboard theme when one is
 * tapped. onCreateView opens the preferences, reads the current theme id and calls
 * setupRecyclerView, which parses the theme groups and attaches ThemeAdapter. The adapter maps
 * each section to a top-ad, inline-ad or theme row and binds it; a tap on a theme goes to
 * onThemeClicked, which changes currentThemeId, the keyboard's resources and analytics, then
 * redraws the grid so the badges follow. The static ad views in AdSlots are shared across rebinds
 * and moved between containers. A first downward scroll can open a one-time info popup, gated by a
 * flag in the app's private preferences.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.elnetro.adloadhelper.layout.AdViewInMainMiddle;
import com.elnetro.adloadhelper.layout.BigAdViewInMainTop;
import com.elnetro.adloadhelper.layout.BigAdViewInThemeCustomize;
import com.android.inputmethod.keyboard.KeyboardLayoutSaver;
import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.adapter.SectionedGridAdapter;
import com.brinedor.fotoime.theme.ThemeGroup;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.utils.ActivityUtils;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.AppFlags;
import com.brinedor.fotoime.utils.AppInstallUtils;
import com.brinedor.fotoime.utils.EmojiPackInstaller;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.brinedor.fotoime.utils.ThemeRefresher;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeFragment extends Fragment{

    /**
     * Groups parsed from the theme config. The adapter is given this same list object, not a copy.
     */
    private ArrayList<ThemeGroup> themeGroups;
    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;
    /**
     * Private app preferences holding the one-time popup flag. They are assigned in onCreateView
     * before the scroll listener that reads them is attached.
     */
    private SharedPreferences appPrefs;
    private SharedPreferences defaultPrefs;

    /**
     * Id of the theme in use. loadCurrentThemeId reads it from default preferences, and
     * onThemeClicked sets it on a switch. bindThemeState compares every item's id with it to
     * choose the "in use" badge.
     */
    private int currentThemeId = 0;

    /**
     * Written only by the scroll listener, where it holds the last value read from
     * "first_popup_activate_theme".
     */
    private boolean firstPopupPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme may have been changed elsewhere while this screen was hidden, so the id is
        // read again and the rows rebound to move the "in use" badge.
        loadCurrentThemeId();
        // No adapter is attached when the config gave no groups.
        if (themeAdapter != null) {
            themeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared ad views built with this activity go with it; the next screen builds its own.
        AdSlots.releaseBuiltBy(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This must come before setupRecyclerView, because the scroll listener installed there
        // reads appPrefs.
        appPrefs = getContext().getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);


        // Read before the adapter exists, so the first bind already shows the correct "in use"
        // badge.
        loadCurrentThemeId();

        View view = inflater.inflate(R.layout.foto_fragment_theme, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.foto_recyclerview_theme);

        setupRecyclerView();

        return view;
    }

    public void loadCurrentThemeId(){
        // Default preferences are fetched on first use, from the application context, and then
        // cached.
        if(defaultPrefs == null){
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
        }

        String themeIdStr = defaultPrefs.getString(GiftPrefs.KEY_THEME_ID, GiftPrefs.DEFAULT_THEME_ID);
        // The id is stored as a string. "7" gives 7, while a null or non-numeric value such as
        // "abc" throws inside Integer.valueOf and falls back to 0.
        try {
            currentThemeId = Integer.valueOf(themeIdStr);
        } catch (Exception ex) {
            currentThemeId = 0;
        }
    }

    private void setupRecyclerView(){
        // Groups load on first use. If the config still yields no groups, setup stops here with no
        // layout manager or adapter attached, and themeAdapter stays null.
        if(themeGroups == null || themeGroups.size() == 0) loadThemeGroups();
        if(themeGroups == null || themeGroups.size() == 0) return;

        // The grid has two spans, so a span size of 2 fills a whole row and 1 fills one of the two
        // columns.
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);

        // Lookup the size each item should take in the grid view
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items whose view type is 4 take one column each. Every other type spans both
                // columns. If no adapter is set yet, every position gets 1.
                if (themeAdapter != null) {
                    int sizeType = themeAdapter.getItemViewType(position);
                    switch (sizeType) {
                        case 4:
                            return 1;
                        default:
                            return 2;
                    }
                }
                return 1;
            }

        });

        recyclerView.setLayoutManager(glm);

        themeAdapter = new ThemeAdapter(themeGroups);
        recyclerView.setAdapter(themeAdapter);
        // The layout manager is handed to the adapter after the adapter is attached to the
        // RecyclerView.
        themeAdapter.setGridLayoutManager(glm);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // AppFlags.keyboardActive is read on each scroll event, so a change made elsewhere
                // takes effect on the next scroll.
                boolean disabled = AppFlags.keyboardActive;

                // Only a downward scroll (dy > 0) can open the popup, and never while the
                // keyboard is already active.
                if (dy > 0 && !disabled) {
                    // The flag defaults to true and is cleared before the activity starts. Later
                    // scroll events then see false, so the popup opens only once while that
                    // preference is kept.
                    firstPopupPending = appPrefs.getBoolean("first_popup_activate_theme", true);
                    if(firstPopupPending){
                        appPrefs.edit().putBoolean("first_popup_activate_theme", false).apply();

                        Intent intent = new Intent(getContext(), KeyboardPipInfoWindowActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }
    public void refreshAdapter(){
        if(themeAdapter != null){
            themeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the config stored under "keyboard_theme_config_v1" and replaces themeGroups with the
     * groups parsed from it.
     */
    public void loadThemeGroups() {
        String respone = ThemeUtils.readConfig("keyboard_theme_config_v1");
        if(themeGroups != null) {
            // The adapter holds the old list object, so clearing it here empties what an existing
            // adapter shows. The newly parsed list reaches the grid only through a new adapter.
            themeGroups.clear();
        }
        themeGroups = ThemeUtils.parseGroups(respone);
    }

    /**
     * Turns themeGroups into sections. Each section has a header bound by bindSectionHeader and
     * items bound by bindItem, and the view type of each item decides whether it shows themes or
     * an ad.
     */
    class ThemeAdapter extends SectionedGridAdapter {
        private final int TYPE_RESOURCE = -1;
        private final int TYPE_AD_ITEM = 0;
        private final int TYPE_AD_CONTAINER = 1;
        private final int TYPE_TITLE = -2;


        /**
         * A section shows at most this many items; longer groups get a "more" link in their header
         * instead.
         */
        private int maxThemesPerGroup = 6;

        private ArrayList<ThemeGroup> groups;
        public ThemeAdapter(ArrayList<ThemeGroup> groups) {
            super();
            this.groups = groups;
        }

        @Override
        public int getSectionCount() {
            return groups != null ? groups.size() : 0;
        }

        @Override
        public int getItemCountInSection(int section) {
            // The count is the theme count capped at maxThemesPerGroup. For example, 9 themes give
            // 6 items and 4 themes give 4.
            if(groups != null){
                ThemeGroup group = groups.get(section);
                if (group != null) {
                    int total = group.getThemes().size();
                    if (GiftPrefs.isAdFree()) {
                        if (total == 0) return 0;
                        return total > maxThemesPerGroup ? maxThemesPerGroup : total;
                    } else {
                        // An empty group still gets one item when ads are shown, so an ad section
                        // can have a row. When the app is ad-free, the same group gets 0 items.
                        if (total == 0) return 1;
                        return total > maxThemesPerGroup ? maxThemesPerGroup : total;
                    }

                }
            }

            return 0;
        }

        @Override
        public int getItemViewTypeForSection(int section, int relativePosition, int absolutePositionHint) {
            // Section 0 is the top ad, and each other even section (2, 4, 6, …) is an inline ad
            // slot. Odd sections use the superclass's type. Every item of an ad section gets the
            // ad type, not only the first.
            if (section == 0) return TYPE_AD_CONTAINER;
            if(section % 2 == 0) return TYPE_AD_ITEM;
            return super.getItemViewTypeForSection(section, relativePosition, absolutePositionHint);
        }

        /**
         * Built for one view type. It looks up only that type's views, so fields for the other
         * types stay null.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder{
            public int viewType;
            SimpleDraweeView thumbnail;
            ImageView typeIcon;
            ImageView adBadge;

            TextView titleText;
            RelativeLayout adContainer;

            // title
            LinearLayout moreContainer;

            RelativeLayout bottomAdContainer;

            public ThemeViewHolder(View v, int viewType) {
                super(v);
                this.viewType = viewType;

                // Theme cells load their thumbnail through Fresco's SimpleDraweeView, with a
                // placeholder shown while the image loads.
                if(this.viewType == TYPE_RESOURCE) {
                    thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);
                    // If the placeholder drawable cannot be loaded, including when memory runs
                    // out, a plain color drawable is used in its place.
                    try {
                        thumbnail.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
                    } catch (Exception | OutOfMemoryError ex) {
                        thumbnail.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
                    }

                    // The thumbnail fills the cell's width, and its height is derived from the
                    // column width so every cell has the same proportions.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calculateThumbnailHeight());

                    thumbnail.setLayoutParams(params);

                    typeIcon = (ImageView) itemView.findViewById(R.id.iv_foto_theme_type);
                    adBadge = (ImageView) itemView.findViewById(R.id.iv_foto_resource_item_type_ad);

                    titleText = (TextView) itemView.findViewById(R.id.res_theme_name);
                }
                else if(this.viewType == TYPE_TITLE){
                    titleText = (TextView) itemView.findViewById(R.id.foto_theme_selection_title);
                    moreContainer = ((LinearLayout) itemView.findViewById(R.id.ll_foto_theme_selection_more));
                }
                else if(this.viewType == TYPE_AD_ITEM){
                    adContainer = ((RelativeLayout) itemView.findViewById(R.id.ll_theme_ad_cotainer));
                    if (GiftPrefs.isAdFree()) {
                        adContainer.setVisibility(View.GONE);
                    }
                }
                else if(this.viewType == TYPE_AD_CONTAINER){
                    bottomAdContainer = (RelativeLayout) itemView.findViewById(R.id.foto_bottom_adview);
                    if (GiftPrefs.isAdFree()) {
                        bottomAdContainer.setVisibility(View.GONE);
                    }
                }


            }

            /**
             * The height is RESOURCE_ITEM_ASPECT percent of one column's width. For example, if
             * the screen width is 1080 and the 4dp gap converts to 12, the column is (1080 − 12) /
             * 2 = 534, and the height is (int)(534 × 71.028… / 100) = 379.
             */
            private int calculateThumbnailHeight(){
                final double  RESOURCE_ITEM_ASPECT = 71.02803738317758;
                // 2 columns with 4dp spacing between them
                final double columnWidth = (AnalyticsUtils.getScreenWidth(getContext()) - AnalyticsUtils.dpToPx(getContext(), 4.0F)) / 2;
                return (int) (columnWidth * RESOURCE_ITEM_ASPECT / 100.0);
            }
        }

        @Override
        public void bindSectionHeader(RecyclerView.ViewHolder _holder, int section) {
            // Every holder comes from createThemeViewHolder, so the cast to ThemeViewHolder holds
            // for all of them.
            bindSectionHeader((ThemeViewHolder)_holder, section);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder _holder, int section, int position, int index) {
            bindItem((ThemeViewHolder)_holder, section, position, index);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createThemeViewHolder(viewGroup, viewType);
        }

        /**
         * A header is shown only when the group has a non-empty name and at least one theme.
         * Otherwise it is hidden and given zero size, so it takes no space in the grid.
         */
        public void bindSectionHeader(ThemeViewHolder holder, int section) {
            ThemeGroup group = groups.get(section);
            final String title = group.getName();
            final ArrayList<CustomThemeItem> themes = group.getThemes();

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

            if (title != null && title.length() > 0){
                holder.itemView.setVisibility(View.VISIBLE);
                holder.titleText.setText(title);
                // The "more" link appears only when the group holds more themes than one section
                // can show, for example 7 or more when the cap is 6.
                if (themes != null && themes.size() > maxThemesPerGroup) {
                    holder.moreContainer.setVisibility(View.VISIBLE);

                    holder.moreContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getContext(), ThemeMoreActivity.class);
                            intent.putExtra("groupName", title);
                            // The whole theme list is passed to ThemeMoreActivity, not just the
                            // visible part. This requires CustomThemeItem to be Parcelable.
                            intent.putParcelableArrayListExtra("themes", themes);
                            startActivity(intent);

                        }
                    });
                } else {
                    holder.moreContainer.setVisibility(View.GONE);
                }
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            }
            else{
                holder.itemView.setVisibility(View.GONE);

                // Hiding the view alone would leave its row height in place, so the width and
                // height are also set to 0.
                params.height = 0;
                params.width = 0;
            }

            // This check runs after the title branch and overrides it. A titled group with no
            // themes is still collapsed.
            if(group.getThemes().size() == 0){
                holder.itemView.setVisibility(View.GONE);

                params.height = 0;
                params.width = 0;
            }
            holder.itemView.setLayoutParams(params);
        }

        /**
         * Within a section, position counts from 0. Because the item count is capped at the
         * group's size, a theme row's position stays inside its theme list.
         */
        public void bindItem(ThemeViewHolder holder, int section, int position, int index) {
            switch (holder.viewType){
                case TYPE_RESOURCE:
                    ArrayList<CustomThemeItem> themes = groups.get(section).getThemes();
                    if (themes.size() == 0) {
                        holder.itemView.setVisibility(View.GONE);
                    }else {
                        holder.itemView.setVisibility(View.VISIBLE);

                        // position counts from the start of its section and indexes that group's
                        // theme list.
                        bindThemeItem(holder, position, themes);
                    }
                    break;
                case TYPE_AD_ITEM:
                    if (!GiftPrefs.isAdFree()) {
                        bindAdContainer(holder, section);
                    }
                    break;
                case TYPE_AD_CONTAINER:
                    if (!GiftPrefs.isAdFree()) {
                        bindTopAd(holder);
                    }
                    break;

            }
        }



        /**
         * Shows the shared top ad in the container of this holder. Because there is one ad view,
         * binding another section-0 item moves the ad into that item's container.
         */
        private void bindTopAd(ThemeViewHolder holder) {
            if (!GiftPrefs.isAdFree()) {
                // One ad view per slot lives in AdSlots and is shared across rebinds while the
                // activity that built it lives. It is created on first bind and only refreshed
                // after that.
                if(AdSlots.ad1 == null) {
                    AdSlots.ad1 = new AdLayoutReload(getContext(), new BigAdViewInMainTop(getContext()), "YOUR_PLACEMENT_ID_MAIN_TOP", new AdLoadListener() {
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
                }else{
                    AdSlots.ad1.refresh();
                }

                // A View can have only one parent, and addView throws if it already has one. So
                // the ad is detached first by clearing its current parent. This removes every
                // child of that parent, not only the ad.
                ViewGroup parent = (ViewGroup) AdSlots.ad1.getParent();
                if (parent != null) parent.removeAllViews();
                // Clears anything left in the target container from an earlier bind before the ad
                // is added.
                holder.bottomAdContainer.removeAllViews();

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.bottomAdContainer.addView(AdSlots.ad1, layoutParams);
            }
        }

        /**
         * Works the same way as bindTopAd, but uses the AdSlots.ad3 slot and a layout for the
         * theme-customize position.
         */
        private void bindCustomizeAd(RelativeLayout layout) {
            if (!GiftPrefs.isAdFree()) {
                if (AdSlots.ad3 == null) {
                    AdSlots.ad3 = new AdLayoutReload(getContext(), new BigAdViewInThemeCustomize(getContext()), "YOUR_PLACEMENT_ID_THEME_CUSTOMIZE", new AdLoadListener() {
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
                }else{
                    AdSlots.ad3.refresh();
                }

                ViewGroup parent = (ViewGroup) AdSlots.ad3.getParent();
                if (parent != null) parent.removeAllViews();
                layout.removeAllViews();

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(AdSlots.ad3, layoutParams);
            }
        }

        /**
         * Works the same way as bindTopAd, but uses the AdSlots.ad2 slot and a layout for the
         * main-middle position.
         */
        private void bindMiddleAd(RelativeLayout layout) {
            if (!GiftPrefs.isAdFree()) {
                if (AdSlots.ad2 == null) {
                    AdSlots.ad2 = new AdLayoutReload(getContext(), new AdViewInMainMiddle(getContext()), "YOUR_PLACEMENT_ID_MAIN_MIDDLE", new AdLoadListener() {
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
                }else{
                    AdSlots.ad2.refresh();
                }

                ViewGroup parent = (ViewGroup) AdSlots.ad2.getParent();
                if (parent != null) parent.removeAllViews();
                layout.removeAllViews();

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(AdSlots.ad2, layoutParams);
            }
        }

        /**
         * Inline ad sections alternate between the two ad slots. Section 2 gives s = 1, the middle
         * ad; section 4 gives s = 2, the customize ad; section 6 gives s = 3, the middle ad again.
         */
        private void bindAdContainer(ThemeViewHolder holder, int section) {
            int s = section / 2;
            if (s%2 == 0) {
                bindCustomizeAd(holder.adContainer);
            } else {
                bindMiddleAd(holder.adContainer);
            }
        }

        /**
         * Index is the item's position within its section and selects the theme from the group's
         * list. Each bind replaces the click listener, so a recycled cell always opens the theme
         * it currently shows.
         */
        private void bindThemeItem(ThemeViewHolder holder, int index, ArrayList<CustomThemeItem> list){

            final CustomThemeItem item = list.get(index);
            bindThemeState(holder, item);

            // A preview starting with an http or https scheme is loaded from the network.
            if(item.getPreview().startsWith("http://") || item.getPreview().startsWith("https://")){
                holder.thumbnail.setImageURI(Uri.parse(item.getPreview()));
            }
            else {
                int id = ThemeUtils.getDrawableId(getContext(), item.getPreview());
                String uri = "res:///" + id;
                holder.thumbnail.setImageURI(Uri.parse(uri));
            }

            holder.titleText.setText(item.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onThemeClicked(item);
                }
            });
        }

        /**
         * Sets the two corner icons of a cell. adBadge shows either the ad-choice mark or the "in
         * use" mark, and typeIcon shows the download mark when the theme needs installing.
         */
        private void bindThemeState(ThemeViewHolder holder, CustomThemeItem item){
            int type = item.getThemeType();
            // type 4: external app item
            if(type == 4){
                holder.adBadge.setVisibility(View.VISIBLE);
                holder.adBadge.setImageResource(R.drawable.foto_ad_choice);
                holder.typeIcon.setVisibility(View.GONE);
            }
            else {
                holder.adBadge.setVisibility(View.GONE);

                // The "in use" badge takes priority over the download icon. The method returns
                // early so the install check below does not run.
                if(item.getThemeId() == currentThemeId){
                    holder.typeIcon.setVisibility(View.GONE);
                    holder.adBadge.setVisibility(View.VISIBLE);
                    holder.adBadge.setImageResource(R.drawable.res_theme_using);
                    return;
                }

                // type 0: built-in theme
                if (type == 0) {
                    holder.typeIcon.setVisibility(View.GONE);
                } else if (AppInstallUtils.isInstalled(getContext(), item.getPackageName())) {
                    holder.typeIcon.setVisibility(View.GONE);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.foto_theme_item_download);
                    holder.typeIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Acts according to the theme type. Type 0 and installed type-3 themes are applied only
         * while the keyboard is active, type 4 opens its download URL, type 3 themes that are not
         * installed are handed to the installer, and types 1 and 2 do nothing.
         */
        private void onThemeClicked(CustomThemeItem item){
            if (item.getThemeType() == 0) {
                if (ActivityUtils.isKeyboardActive(getContext())) {
                    int lastThemeId = currentThemeId;
                    currentThemeId = item.getThemeId();
                    // Tapping the theme already in use only refreshes the theme, with no saving or
                    // logging.
                    if(lastThemeId == currentThemeId) {
                        ThemeRefresher.refresh(getContext());
                        return;
                    }

                    // The new id is saved before the views are rebuilt, so the keyboard refresh
                    // that follows works from the saved layout.
                    KeyboardLayoutSaver.saveKeyboardLayout("" + currentThemeId, defaultPrefs);
                    ViewSwitcher.getInstance().clear();
                    // The rows are rebound now, while currentThemeId already holds the new id, so
                    // the "in use" badge moves to the tapped cell.
                    refreshAdapter();
                    KeyboardRefresher.refresh();
                    // Applying a built-in theme clears any saved custom background path.
                    defaultPrefs.edit().putString("diy_background_path", "").apply();

                    // Drops the resources of any packaged theme, so the keyboard stops drawing
                    // from that package.
                    ActiveThemeManager.getInstance().clearResourceUtil();

                    HashMap<String, String> mapping = new HashMap<String, String>();
                    // Both ids are logged with 1000 added, so a switch from id 3 to id 5 is logged
                    // as "1003" and "1005".
                    mapping.put("lastThemeId", "" + (lastThemeId + 1000));
                    mapping.put("currentThemeId", "" + (currentThemeId + 1000));
                    FlurryAgent.logEvent("SWITCH_THEMES", mapping);

                    // The Answers event is sent only once Fabric has been initialized. The Flurry
                    // event above is sent in every case.
                    if (Fabric.isInitialized()) {
                        CustomEvent event = new CustomEvent("SWITCH_THEMES");
                        event.putCustomAttribute("lastThemeId", "" + (lastThemeId + 1000));
                        event.putCustomAttribute("currentThemeId", "" + (currentThemeId + 1000));
                        Answers.getInstance().logCustom(event);
                    }

                    ThemeRefresher.refresh(getContext());
                }
            } else if (item.getThemeType() == 4) {
                // Items of type 4 point to another app. The tap is logged, and then their download
                // URL is opened.
                AnalyticsUtils.logEvent("FEATURE_OTHER_APP");

                ThemeUtils.openUrl(getActivity(), item.getDownloadUrl());
            } else if (item.getThemeType() == 1 || item.getThemeType() == 2) {
                // do nothing

            } else if (item.getThemeType() == 3) {

                // Applying a type-3 theme requires its package to be installed. If it is not, the
                // tap starts the install through EmojiPackInstaller.
                if (AppInstallUtils.isInstalled(getContext(), item.getPackageName())) {
                    if (ActivityUtils.isKeyboardActive(getContext())) {
                        int lastThemeId = currentThemeId;
                        currentThemeId = item.getThemeId();
                        // A second tap on the theme in use returns early only when its package
                        // resources are still loaded. Otherwise the code falls through and loads
                        // them again.
                        if(lastThemeId == currentThemeId) {
                            ThemeRefresher.refresh(getContext());
                            if (ActiveThemeManager.getInstance().getResourceUtil() != null) {
                                return;
                            }
                        }

                        // If the theme package's context cannot be loaded, nothing is applied and
                        // currentThemeId goes back.
                        Context context = ThemeUtils.getPackageContext(item.getPackageName());
                        if(context != null){
                            // The old package resources are released before the new ones replace
                            // them.
                            if(ActiveThemeManager.getInstance().getResourceUtil() != null){
                                ActiveThemeManager.getInstance().getResourceUtil().release();
                            }

                            defaultPrefs.edit().putString("diy_background_path", "").apply();

                            // From here on, the keyboard reads its theme resources from the
                            // installed package's context.
                            ActiveThemeManager.getInstance().setResourceUtil(new APKRescourceUtil(context));

                            ViewSwitcher.getInstance().clear();
                            refreshAdapter();
                            KeyboardRefresher.refresh();

                            // The broadcast tells receivers inside the app that the theme changed.
                            getContext().sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));

                            HashMap<String, String> mapping = new HashMap<String, String>();
                            mapping.put("lastThemeId", "" + (lastThemeId + 1000));
                            mapping.put("currentThemeId", "" + (currentThemeId + 1000));
                            FlurryAgent.logEvent("SWITCH_THEMES", mapping);

                            if (Fabric.isInitialized()) {
                                CustomEvent event = new CustomEvent("SWITCH_THEMES");
                                event.putCustomAttribute("lastThemeId", "" + (lastThemeId + 1000));
                                event.putCustomAttribute("currentThemeId", "" + (currentThemeId + 1000));
                                Answers.getInstance().logCustom(event);
                            }

                            ThemeRefresher.refresh(getContext());
                        } else {
                            currentThemeId = lastThemeId;
                        }
                    }
                } else {
                    EmojiPackInstaller.install(getContext(), item);
                }
            }
        }

        /**
         * Inflates the layout for one of the four view types and wraps it in a holder that finds
         * that layout's views.
         */
        public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType){
            View itemView = null;
            switch (viewType){
                case TYPE_RESOURCE:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_resource_list_item, parent, false);
                    break;
                case TYPE_AD_ITEM:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_ad_item, parent, false);
                    break;
                case TYPE_AD_CONTAINER:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_ad_container, parent, false);
                    break;
                case TYPE_TITLE:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_selection_title, parent, false);
                    break;
            }

            // Any view type other than the four constants leaves itemView null, and
            // RecyclerView.ViewHolder throws an exception when given a null view.
            return new ThemeViewHolder(itemView, viewType);
        }

    }
}
