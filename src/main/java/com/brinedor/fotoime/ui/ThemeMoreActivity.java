/*
 * Lists the themes of one group, passed in the Intent as "groupName" and "themes", in a two-column
 * grid, with two full-width ad rows at adapter positions 0 and 7 unless ads are off. The inner
 * adapter turns adapter positions into theme indexes by subtracting the ad rows before them.
 * Tapping a built-in theme (type 0) or an installed theme package (type 3) makes it current,
 * clears cached views, refreshes the keyboard and logs the switch; type 4 opens a download link.
 * Each window focus change records in AppFlags whether this keyboard is enabled and selected.
 */
package com.brinedor.fotoime.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.AdLayoutReload;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.layout.BigAdViewInMainTop;
import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.android.inputmethod.keyboard.KeyboardLayoutSaver;
import com.android.inputmethod.latin.utils.ImeStatusUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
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
import com.brinedor.fotoime.utils.ImeSetupHelper;
import com.brinedor.fotoime.utils.ThemeRefresher;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeMoreActivity extends Activity {

    private LinearLayout rootView;
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private String groupName;
    private ArrayList<CustomThemeItem> themes;
    /**
     * Id of the applied theme; it puts the "in use" badge on one cell and, on a tap, tells a
     * re-tap apart from a switch.
     */
    private int currentThemeId;
    private Context context;
    private ThemeAdapter adapter;
    /**
     * Read once in onCreate, so the grid shape stays fixed for this activity even if the ad-free
     * flag later changes.
     */
    private boolean hideAds;
    private final int topAdPosition = 0;
    /**
     * Six theme cells (positions 1 to 6) sit between the two ad rows; themes resume at position 8.
     */
    private final int bottomAdPosition = 7;
    /**
     * Private preference file that holds the one-shot "first_setup_is_over" flag.
     */
    private SharedPreferences prefs;
    private InputMethodManager inputMethodManager;
    /**
     * When true, one re-tap of the current theme clears it instead of refreshing the keyboard.
     */
    private boolean skipNextSwitch = false;

    /**
     * Default preferences: the current theme id is read from them, and a switch saves the layout
     * to them and clears "diy_background_path".
     */
    private SharedPreferences defaultPrefs;

    /**
     * Created with the activity, so posted tasks run on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before any content is set, or the window throws; the
        // custom title layout is only applied after setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_theme_more);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.foto_theme_more_title);

        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.bkcolor));
        hideAds = GiftPrefs.isAdFree();

        // Paired with unregister in onDestroy, which uses the same placement id.
        AdLoadingHelper.getInstance().register(this, "YOUR_AD_PLACEMENT_ID");

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // This activity is the context used for inflating, ad views and switches; releaseBuiltBy
        // matches ad views against it in onDestroy.
        context = ThemeMoreActivity.this;

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        prefs = getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);

        // Read before the grid is built so the first bind puts the "in use" badge on the right
        // cell.
        currentThemeId = ActivityUtils.getCurrentThemeId(defaultPrefs);
        Intent intent = getIntent();
        groupName = intent.getStringExtra("groupName");
        // Null when the extra is missing; no adapter is set then.
        themes = intent.getParcelableArrayListExtra("themes");

        initViews();

        setupBackListener();
    }

    private void initViews() {
        rootView = (LinearLayout) findViewById(R.id.ll_foto_theme_more_root_view);
        backButton = (ImageView) findViewById(R.id.iv_foto_theme_more_back);
        titleView = (TextView) findViewById(R.id.tv_foto_theme_more_title);
        titleView.setText(groupName == null ? "Theme More" : groupName);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_foto_theme_more);

        // Two columns; ad rows take both spans.
        GridLayoutManager lm = new GridLayoutManager(this, 2);

        if (!hideAds) {
            lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions 0 and 7 fill a whole row, so a theme never sits beside an ad.
                    return position == topAdPosition || position == bottomAdPosition ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(lm);
            recyclerView.addItemDecoration(createItemDecoration());
            // With ads, an empty list gets no adapter, which would otherwise show a grid holding
            // only the top ad; without ads an empty list yields an empty grid.
            if (themes != null && themes.size() > 0) {
                bindAdapter();
            }
        } else {
            recyclerView.setLayoutManager(lm);
            recyclerView.addItemDecoration(createItemDecoration());
            if (themes != null) {
                bindAdapter();
            }
        }

    }

    private void setupBackListener(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeMoreActivity.this.finish();
            }
        });
    }

    private SpaceItemDecoration createItemDecoration(){
        int dimen = getResources().getDimensionPixelSize(R.dimen.foto_main_recycler_view_space);

        return new SpaceItemDecoration(dimen);
    }

    /**
     * Builds the adapter once; later calls only redraw it.
     */
    private void bindAdapter(){
        if (adapter == null) {
            adapter = new ThemeAdapter(themes);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Used after a switch so the "in use" badge moves to the new theme.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        boolean isEnabled = ImeStatusUtils.isInputMethodEnabled(this, inputMethodManager);
        boolean isDefault = ImeStatusUtils.isInputMethodSelected(this, inputMethodManager);
        if (isEnabled){
            if (isDefault){
                AppFlags.keyboardActive = true;
            } else {
                // The flag is reset before the prompt is posted, so it shows once for each time
                // the flag is set true elsewhere.
                if (prefs.getBoolean("first_setup_is_over", false)) {
                    prefs.edit().putBoolean("first_setup_is_over", false).apply();
                    // The picker prompt runs 100 ms later on the main thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImeSetupHelper.promptSelectKeyboard(ThemeMoreActivity.this, prefs, inputMethodManager);
                        }
                    }, 100L);
                }
                // Enabled but not selected counts as inactive.
                AppFlags.keyboardActive = false;
            }
        } else {
            AppFlags.keyboardActive = false;
        }
    }

    /**
     * Adds half the spacing above positions 0 and 1 and below the last position; for spacing 15 px
     * each gap is 7 px, since the division is on ints.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Before the adapter is set, no offsets are added.
            if (adapter != null) {
                if (position == 0 || position == 1) {
                    outRect.top = spacing / 2;
                }
                if (position == adapter.getItemCount() - 1) {
                    outRect.bottom = spacing / 2;
                }
            }
        }
    }

    /**
     * Cells are either theme cells or ad rows; ad rows exist only while ads are shown.
     */
    class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

        private List<CustomThemeItem> items;
        private final int themeViewType = -1;
        /**
         * Both types are constant fields so they can label the switch cases in buildViewHolder.
         */
        private final int adViewType = 0;

        private LayoutInflater inflater;

        @Override
        public int getItemViewType(int position) {
            // themeViewType marks a theme cell. With ads off, every position is a theme cell.
            return (hideAds) ? themeViewType : (position == topAdPosition || position == bottomAdPosition) ? adViewType : themeViewType;
        }

        public ThemeAdapter(List<CustomThemeItem> items){
            inflater = LayoutInflater.from(ThemeMoreActivity.this.context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // the bottom ad slot only exists when enough themes precede it
            return (hideAds) ? items.size() : items.size() + (items.size() >= bottomAdPosition - 1 ? 2 : 1);
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * An ad holder sets only adContainer and a theme holder only the theme views; the other
         * fields stay null.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView image;
            TextView nameView;
            ImageView typeIcon;
            ImageView adIcon;
            int viewType;
            RelativeLayout adContainer;

            public ThemeViewHolder(View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                if (this.viewType == adViewType){
                    adContainer = (RelativeLayout) itemView.findViewById(R.id.foto_bottom_adview);
                } else if (this.viewType == themeViewType){
                    image = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);
                    // If the placeholder resource fails to load, including running out of memory,
                    // a flat grey color is used instead.
                    try{
                        image.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
                    }catch(Exception|OutOfMemoryError e){
                        image.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
                    }
                    // Every theme image gets the same fixed height, so the grid rows line up.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, computeImageHeight());
                    image.setLayoutParams(params);

                    typeIcon = (ImageView) itemView.findViewById(R.id.iv_foto_theme_type);
                    adIcon = (ImageView) itemView.findViewById(R.id.iv_foto_resource_item_type_ad);
                    nameView = (TextView) itemView.findViewById(R.id.res_theme_name);
                }
            }
        }

        /**
         * getItemViewType returns only these two types, so each case inflates a layout.
         */
        public ThemeViewHolder buildViewHolder(ViewGroup parent, int viewType){
            View itemView = null;
            switch(viewType){
                case themeViewType:
                    itemView = inflater.inflate(R.layout.foto_resource_list_item, parent, false);
                    break;
                case adViewType:
                    itemView = inflater.inflate(R.layout.foto_theme_ad_container, parent, false);
                default:
                    break;
            }
            return new ThemeViewHolder(itemView, viewType);
        }

        public void bindItem(ThemeViewHolder holder, int position){
            if (holder.viewType == themeViewType) {
                // Theme cells after the bottom ad skip two ad rows and those after the top ad skip
                // one: position 3 reads index 2, position 8 reads index 6; with ads off the
                // position is the index.
                if (position > bottomAdPosition && !hideAds) {
                    position -= 2;
                } else if (position > topAdPosition && !hideAds) {
                    position -= 1;
                }

                final CustomThemeItem item = items.get(position);
                updateItemState(holder, item);

                if (item.getPreview().startsWith("http://") || item.getPreview().startsWith("https://")) {
                    holder.image.setImageURI(Uri.parse(item.getPreview()));
                } else {
                    int resId = ThemeUtils.getDrawableId(context, item.getPreview());
                    holder.image.setImageURI(Uri.parse("res:///" + resId));
                }

                holder.nameView.setText(item.getName());

                // The listener is set on every bind, so a recycled cell opens the item it shows
                // now.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(item);
                    }
                });
            } else if (holder.viewType == adViewType){
                // The bottom row uses slot ad7 and the top row slot ad6.
                if (position == bottomAdPosition) {
                    loadAdBottom(holder.adContainer);
                } else {
                    loadAd(holder.adContainer);
                }
            }
        }

        /**
         * The ad view lives in a static slot shared while the activity that built it lives. It is
         * created on the first bind and only refreshed on later binds.
         */
        private void loadAd(final RelativeLayout adContainer){
            // Checked again at bind time; if the ad-free flag turns true after onCreate, the rows
            // stay in the grid but no ad view is added.
            if (!GiftPrefs.isAdFree()) {
                if (AdSlots.ad6 == null) {
                    AdSlots.ad6 = new AdLayoutReload(context, new BigAdViewInMainTop(context), "YOUR_THEME_MORE_TOP_PLACEMENT_ID", new AdLoadListener() {
                        @Override
                        public void onAdLoaded(AdModel ad2) {

                        }

                        @Override
                        public void onAdFailed(AdModel ad2) {

                        }

                        @Override
                        public void onAdRetryable(AdModel ad2) {

                        }
                    });

                } else {
                    AdSlots.ad6.refresh();
                }

                // The shared view may still sit in an earlier container, such as a recycled cell,
                // and a view with a parent cannot be added again; all of that parent's children
                // are removed.
                ViewGroup parentV = (ViewGroup) AdSlots.ad6.getParent();
                if (parentV != null) {
                    parentV.removeAllViews();
                }

                adContainer.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                adContainer.addView(AdSlots.ad6, layoutParams);
            }
        }

        /**
         * Same steps as loadAd, for slot ad7 with the bottom placement id.
         */
        private void loadAdBottom(final RelativeLayout adContainer){
            if (!GiftPrefs.isAdFree()) {
                if (AdSlots.ad7 == null) {
                    AdSlots.ad7 = new AdLayoutReload(context, new BigAdViewInMainTop(context), "YOUR_THEME_MORE_BOTTOM_PLACEMENT_ID", new AdLoadListener() {
                        @Override
                        public void onAdLoaded(AdModel ad2) {

                        }

                        @Override
                        public void onAdFailed(AdModel ad2) {

                        }

                        @Override
                        public void onAdRetryable(AdModel ad2) {

                        }
                    });

                } else {
                    AdSlots.ad7.refresh();
                }

                ViewGroup parentV = (ViewGroup) AdSlots.ad7.getParent();
                if (parentV != null) {
                    parentV.removeAllViews();
                }

                adContainer.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                adContainer.addView(AdSlots.ad7, layoutParams);
            }
        }

        private int computeImageHeight(){
            // half the usable screen width, scaled to the preview's aspect ratio
            return (int) ((AnalyticsUtils.getScreenWidth(context) - AnalyticsUtils.dpToPx(context, 44.0F)) / 2 * 71.02803738317758 / 100.0);
        }

        /**
         * Every branch sets the visibility of both icons, since a recycled holder may still show
         * the badges of its last theme.
         */
        private void updateItemState(ThemeViewHolder holder, CustomThemeItem item) {
            int type = item.getThemeType();
            // Type 4 cells show the ad-choice badge whether or not they are current.
            if (type == 4) {
                holder.adIcon.setVisibility(View.VISIBLE);
                holder.adIcon.setImageResource(R.drawable.foto_ad_choice);
                holder.typeIcon.setVisibility(View.GONE);

            } else {
                holder.adIcon.setVisibility(View.GONE);
                if (item.getThemeId() == currentThemeId) {
                    holder.typeIcon.setVisibility(View.GONE);
                    holder.adIcon.setVisibility(View.VISIBLE);
                    holder.adIcon.setImageResource(R.drawable.res_theme_using);
                } else {
                    if (type == 0) {
                        holder.typeIcon.setVisibility(View.GONE);
                    } else {
                        // Checked on each bind, so installing a package clears its download icon
                        // on the next redraw.
                        boolean isAppInstalled = AppInstallUtils.isInstalled(context, item.getPackageName());
                        if (isAppInstalled) {
                            holder.typeIcon.setVisibility(View.GONE);
                        } else {
                            holder.typeIcon.setImageResource(R.drawable.foto_theme_item_download);
                            holder.typeIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        private void onItemClick(CustomThemeItem item){
            if (item.getThemeType() == 0) {
                // Offline taps are dropped with no message.
                boolean isNetworkActive = ActivityUtils.isNetworkActive(context);
                if (isNetworkActive) {
                    int lastThemeId = currentThemeId;
                    // The id is updated before the comparison, so lastThemeId keeps the old value
                    // for the log.
                    currentThemeId = item.getThemeId();
                    // Tapping the theme already in use only refreshes the keyboard.
                    if (lastThemeId == currentThemeId) {
                        if (skipNextSwitch) {
                            skipNextSwitch = false;
                        } else {
                            ThemeRefresher.refresh(context);
                        }
                    } else {
                        // theme id changed
                        KeyboardLayoutSaver.saveKeyboardLayout(currentThemeId + "", defaultPrefs);
                        // Cached views are dropped so they are rebuilt with the new theme.
                        ViewSwitcher.getInstance().clear();

                        refreshAdapter();
                        KeyboardRefresher.refresh();

                        defaultPrefs.edit().putString("diy_background_path", "").apply();
                        // Drops any resources loaded from a theme package.
                        ActiveThemeManager.getInstance().clearResourceUtil();

                        HashMap<String, String> eventMap = new HashMap<String, String>();
                        // Ids are logged with 1000 added: a switch from theme 3 to theme 5 logs
                        // "1003" and "1005".
                        eventMap.put("lastThemeId", "" + (lastThemeId + 1000));
                        eventMap.put("currentThemeId", "" + (currentThemeId + 1000));
                        FlurryAgent.logEvent("SWITCH_THEMES", eventMap);

                        // The Answers event is only sent once Fabric is set up; the Flurry event
                        // is always sent.
                        if (Fabric.isInitialized()) {
                            CustomEvent customEvent = new CustomEvent("SWITCH_THEMES");
                            customEvent.putCustomAttribute("lastThemeId", "" + (lastThemeId + 1000));
                            customEvent.putCustomAttribute("currentThemeId", "" + (currentThemeId + 1000));
                            Answers.getInstance().logCustom(customEvent);
                        }

                        ThemeRefresher.refresh(context);
                    }
                }
            } else if (item.getThemeType() == 4) {
                AnalyticsUtils.logFeature("FEATURE_OTHER_APP");
                ThemeUtils.openUrl(context, item.getDownloadUrl());
            } else if (item.getThemeType() == 1) {

            } else if (item.getThemeType() == 2) {

            } else if (item.getThemeType() == 3) {
                // A package that is not installed goes to the install flow instead.
                boolean isAppInstalled = AppInstallUtils.isInstalled(context, item.getPackageName());
                if (isAppInstalled) {
                    boolean isNetworkActive = ActivityUtils.isNetworkActive(context);
                    if (isNetworkActive) {
                        int lastThemeId = currentThemeId;
                        currentThemeId = item.getThemeId();
                        if (lastThemeId == currentThemeId) {
                            if (skipNextSwitch) {
                                skipNextSwitch = false;
                            } else {
                                ThemeRefresher.refresh(context);
                            }
                            // A re-tap stops here only if package resources are already loaded; if
                            // none are, it goes on and loads them for the same id.
                            if (ActiveThemeManager.getInstance().getResourceUtil() != null) {
                                return;
                            }
                        }
                        Context themeContext = ThemeUtils.getPackageContext(item.getPackageName());
                        // If no context can be created for the package, no switch takes place and
                        // currentThemeId goes back.
                        if (themeContext != null) {
                            // theme id changed

                            if (ActiveThemeManager.getInstance().getResourceUtil() != null) {
                                // The old package's resources are released before the new ones
                                // replace them.
                                ActiveThemeManager.getInstance().getResourceUtil().release();
                            }

                            defaultPrefs.edit().putString("diy_background_path", "").apply();
                            ActiveThemeManager.getInstance().setResourceUtil(new APKRescourceUtil(themeContext));
                            ViewSwitcher.getInstance().clear();

                            refreshAdapter();
                            KeyboardRefresher.refresh();
                            // Tells other components that the theme changed.
                            context.sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));

                            HashMap<String, String> eventMap = new HashMap<String, String>();
                            eventMap.put("lastThemeId", "" + (lastThemeId + 1000));
                            eventMap.put("currentThemeId", "" + (currentThemeId + 1000));
                            FlurryAgent.logEvent("SWITCH_THEMES", eventMap);
                            if (Fabric.isInitialized()) {
                                CustomEvent customEvent = new CustomEvent("SWITCH_THEMES");
                                customEvent.putCustomAttribute("lastThemeId", "" + (lastThemeId + 1000));
                                customEvent.putCustomAttribute("currentThemeId", "" + (currentThemeId + 1000));
                                Answers.getInstance().logCustom(customEvent);
                            }

                            ThemeRefresher.refresh(context);
                        } else {
                            currentThemeId = lastThemeId;
                        }
                    }
                } else {
                    EmojiPackInstaller.install(context, item);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The placement id must match the one given to register in onCreate.
        AdLoadingHelper.getInstance().unregister(this, "YOUR_AD_PLACEMENT_ID");
        // The shared ad views built with this activity go with it; the next screen builds its own.
        AdSlots.releaseBuiltBy(this);
    }
}
