/*
 * Shows the emoji packs in a two-column grid, with a system-default cell first and ad rows at four
 * fixed positions, and applies the tapped pack to the keyboard. The fragment registers with
 * EmojiManager in onCreate and receives the pack list through onPackagesLoaded. The adapter built
 * in onCreateView maps each grid position to an ad slot, to the default cell at 0, or to a pack
 * index with the cells above it subtracted. A tap first checks that the input method is selected.
 * It then either opens an install preview for an uninstalled type-2 pack or makes the pack
 * current, refreshes the keyboard and rebinds the grid; the last applied name is logged when the
 * fragment is destroyed.
 */
package com.brinedor.fotoime.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AdLayoutReload;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.layout.AdViewInMainMiddle;
import com.elnetro.adloadhelper.layout.BigAdViewInThemeCustomize;
import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.crashlytics.android.answers.CustomEvent;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.ui.AdSlots;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.ui.dialog.ConfirmDialog;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.AppInstallUtils;
import com.brinedor.fotoime.utils.EmojiPackInstaller;
import com.brinedor.fotoime.utils.GiftPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiPackFragment extends Fragment implements EmojiManager.EmojiPackListener {
    private RecyclerView recyclerView;
    private EmojiPackAdapter adapter;
    private Context context;
    /**
     * Null until onPackagesLoaded runs; until then getItemCount reports only the default cell,
     * since a count of 1 reaches no ad slot.
     */
    private List<EmojiPackageBean> packages;
    /**
     * Percentage of a column's width used as the preview height in computePreviewHeight; onCreate
     * sets it before onCreateView creates any holder.
     */
    private double scale;
    /**
     * Set by the click handlers to the applied pack's name or "SystemDefault"; read only in
     * onDestroy for the analytics event.
     */
    private String lastPackName;

    /**
     * These four positions must stay in step across getSpanSize, getItemViewType, bindPackHolder's
     * index mapping and getItemCount.
     */
    private final int adSlot1 = 4, adSlot2 = 11, adSlot3 = 20, adSlot4 = 27;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, so packages can arrive while adapter is
        // still null.
        EmojiManager.getInstance().registerListener(this, getContext());
        scale  = 71.02803738317758;
        AnalyticsUtils.logTab("TAB_EMOJI");
    }

    @Override
    public void onPackagesLoaded(List<EmojiPackageBean> packageBeen) {
        this.packages = packageBeen;
        // Without an adapter the list is only stored; onCreateView's adapter reads it when it
        // first binds.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds so install flags and the selected mark reflect changes made while the fragment
        // was paused, then asks the manager to refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        EmojiManager.getInstance().refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.foto_fragment_emojis, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        int spanCount = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad positions take both columns. The pack runs between them hold 4 cells (0–3), 6
                // (5–10), 8 (12–19) and 6 (21–26), each an even count, so every ad starts a fresh
                // row and no row above it is left half filled.
                if (position == adSlot1 || position == adSlot2 || position == adSlot3 || position == adSlot4) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(createSpaceDecoration());

        adapter = new EmojiPackAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the start of a gesture hides the soft keyboard, and only while the activity
                // reports its keyboard panel as shown.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    final MainActivity context = (MainActivity) getContext();
                    if (context != null && context.isKeyboardPanelShown()) {
                        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(recyclerView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                }
                // Returning false leaves the event to the RecyclerView, so scrolling and cell taps
                // still work.
                return false;
            }
        });

        return root;
    }

    private SpacingItemDecoration createSpaceDecoration() {
        Resources resources = getResources();
        int space = resources.getDimensionPixelSize(R.dimen.foto_main_recycler_view_space);
        return new SpacingItemDecoration(space);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Rebinds all cells and reopens the preview with the same arguments the click handlers use;
     * does nothing before onCreateView has built the adapter.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.openPreview(100, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logged only if a pack or the default was applied while this fragment lived.
        if (!TextUtils.isEmpty(lastPackName)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Emoji_name", lastPackName);
            FlurryAgent.logEvent("designed_emoji_package", map);
        }
        // The shared ad views built with this activity go with it; the next screen builds its own.
        AdSlots.releaseBuiltBy(getActivity());
    }

    private class EmojiPackAdapter extends RecyclerView.Adapter<EmojiPackAdapter.EmojiPackViewHolder> {
        /**
         * The switch in createPackHolder can use these as case labels because final fields with
         * constant initializers are compile-time constants.
         */
        private final int adViewType = -1;
        private final int packViewType = 0;

        @Override
        public EmojiPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPackHolder(parent, viewType);
        }


        @Override
        public void onBindViewHolder(EmojiPackViewHolder holder, int position) {
            bindPackHolder(holder, position);
        }

        public EmojiPackViewHolder createPackHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType)  {
                case adViewType:
                    view = LayoutInflater.from(context).inflate(R.layout.foto_emoji_ad_item, parent, false);
                    // Ad-free users still get a row at each ad position, collapsed to zero height
                    // and GONE, so the position mapping stays the same.
                    if (GiftPrefs.isAdFree()) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                        view.setVisibility(View.GONE);
                    } else {
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        view.setVisibility(View.VISIBLE);
                    }

                    break;
                case packViewType:
                    view = LayoutInflater.from(context).inflate(R.layout.foto_item_main_emoji, parent, false);
                    break;
            }

            return new EmojiPackViewHolder(view, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == adSlot1 || position == adSlot2 || position == adSlot3 || position == adSlot4) {
                return adViewType;
            } else {
                return packViewType;
            }
        }

        /**
         * AdSlots.ad6 is one shared view, built once and refreshed on later binds while the
         * activity that built it lives.
         */
        private void loadMiddleAd(RelativeLayout adContainer) {
            if (!GiftPrefs.isAdFree()) {
                if(AdSlots.ad6 == null) {
                    AdSlots.ad6 = new AdLayoutReload(getContext(), new AdViewInMainMiddle(getContext()), "YOUR_MIDDLE_AD_PLACEMENT_ID", new AdLoadListener() {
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
                // A view can have only one parent, so the shared ad is first taken out of whatever
                // container holds it, which may be the other slot using the same ad. Of slots 4
                // and 20, the one bound later ends up showing it.
                ViewGroup adParentView = (ViewGroup) AdSlots.ad6.getParent();
                if (adParentView != null) {
                    adParentView.removeAllViews();
                }

                adContainer.removeAllViews();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                adContainer.addView(AdSlots.ad6, params);
            }
        }

        /**
         * Same steps as loadMiddleAd, for the shared AdSlots.ad7 used at slots 11 and 27.
         */
        private void loadBigAd(RelativeLayout adContainer) {

            if (!GiftPrefs.isAdFree()) {
                if(AdSlots.ad7 == null) {
                    AdSlots.ad7 = new AdLayoutReload(getContext(), new BigAdViewInThemeCustomize(getContext()), "YOUR_BIG_AD_PLACEMENT_ID", new AdLoadListener() {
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
                // As in loadMiddleAd, the ad is detached from its old container, so only the later
                // bound of slots 11 and 27 shows it.
                ViewGroup adParentView = (ViewGroup) AdSlots.ad7.getParent();
                if (adParentView != null) {
                    adParentView.removeAllViews();
                }

                adContainer.removeAllViews();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adContainer.addView(AdSlots.ad7, params);
            }
        }

        public  void bindPackHolder(EmojiPackViewHolder viewHolder, final int position) {
            if (viewHolder.viewType == adViewType) {
                if (!GiftPrefs.isAdFree()) {
                    // Slots 4 and 20 get the middle ad; slots 11 and 27 get the big ad.
                    if (position == adSlot1 || position == adSlot3)
                    {
                        loadMiddleAd(viewHolder.adContainer);
                    } else {
                        loadBigAd(viewHolder.adContainer);
                    }
                }
            } else {
                // Read once per bind to mark the selected cell; null means no pack is current, and
                // then only the default cell shows as selected.
                final EmojiPackageBean currentPackage = EmojiManager.getInstance().getCurrentPackage();
                if (position == 0) {
                    bindSystemDefault(viewHolder, currentPackage);
                } else {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    //计算显示的item的索引
                    int realPosition = 0;
                    // Each range subtracts the default cell plus the ads above it: position 5
                    // gives 3, 12 gives 9, 21 gives 17 and 28 gives 23. The range bounds are
                    // literals equal to adSlot1–4, and ad positions never reach this branch.
                    if (position > 0 && position < 4) {
                        realPosition = position - 1;
                    }
                    if (position > 4 && position < 11) {
                        realPosition = position - 2;
                    }
                    if (position > 11 && position < 20) {
                        realPosition = position - 3;
                    }
                    if (position > 20 && position < 27) {
                        realPosition = position - 4;
                    }
                    if (position > 27) {
                        realPosition = position - 5;
                    }
                    // packages is null only while getItemCount reports the default cell alone, so
                    // no pack position is bound before the list arrives.
                    if(packages != null) {
                        final EmojiPackageBean aPackage = packages.get(realPosition);
                        String previewUrl = aPackage.getPreviewUrl();
                        if (previewUrl.startsWith("http")) {
                            viewHolder.preview.setImageURI(Uri.parse(previewUrl));
                        } else {
                            int resId = ThemeUtils.getDrawableId(getContext(), previewUrl);
                            Uri uri = Uri.parse("res:///" + resId);
                            viewHolder.preview.setImageURI(uri);
                        }
                        viewHolder.nameView.setText(aPackage.getName());
                        // Type-1 packs carry no flag. Other types show the current-style icon if
                        // the app named by getPackageName is installed and the download icon if
                        // not.
                        if (aPackage.getType() == 1)
                        {
                            viewHolder.flagIcon.setVisibility(View.INVISIBLE);
                        } else {
                            boolean isInstalled = AppInstallUtils.isInstalled(getContext(), aPackage.getPackageName());
                            viewHolder.flagIcon.setVisibility(View.VISIBLE);
                            viewHolder.flagIcon.setImageResource(isInstalled ? R.drawable.foto_theme_item_current : R.drawable.foto_theme_item_download);
                        }

                        // Packs are matched by id, so a different bean object for the same pack
                        // still shows as selected.
                        if (currentPackage != null && currentPackage.getId() == aPackage.getId()) {
                            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
                        }
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity activity = (MainActivity) getActivity();
                                // When this keyboard is not the selected input method, the tap
                                // only offers a dialog whose confirm opens the keyboard settings.
                                // An exception from showing the dialog is swallowed and nothing
                                // else happens.
                                if (!activity.isInputMethodSelected()) {
                                        try {
                                            new ConfirmDialog(getContext(), new ConfirmDialog.EmojiDialogCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    ((MainActivity)getActivity()).openKeyboardSettings();
                                                }
                                            }).show();
                                        } catch (Exception e) {

                                        }

                                } else {
                                    boolean applicationInstalled = AppInstallUtils.isInstalled(getContext(), aPackage.getPackageName());
                                    // An uninstalled type-2 pack is not applied; the user is sent
                                    // to its install preview and the jump is logged. Installed
                                    // type-2 packs and every other type fall through to being
                                    // applied.
                                    if (aPackage.getType() == 2 && !applicationInstalled) {
                                        EmojiPackInstaller.openApkPreview(context, aPackage);
                                        Map<String, String> eventMap = new HashMap<>();
                                        eventMap.put("id", "" + aPackage.getId());
                                        CustomEvent customEvent = new CustomEvent("emoji_jump_preview_apk");
                                        customEvent.putCustomAttribute("id", aPackage.getId());
                                        AnalyticsUtils.logEvent("emoji_jump_preview_apk", customEvent, eventMap);
                                    } else {

                                        // Applying a pack makes it current in EmojiManager and
                                        // refreshes the view switcher and keyboard.
                                        // notifyDataSetChanged then rebinds the grid, so the
                                        // selected mark moves to this cell.
                                        activity.hideKeyboard();
                                        lastPackName = aPackage.getName();
                                        EmojiManager.getInstance().setCurrentPackage(aPackage);
                                        ViewSwitcher.getInstance().clear();
                                        KeyboardRefresher.refresh();
                                        notifyDataSetChanged();
                                        activity.openPreview(100, 0);
                                        Map<String, String> eventMap = new HashMap<>();
                                        eventMap.put("id", "" + aPackage.getId());
                                        CustomEvent customEvent = new CustomEvent("emoji_preview_keyboard");
                                        customEvent.putCustomAttribute("id", aPackage.getId());
                                        AnalyticsUtils.logEvent("emoji_preview_keyboard", customEvent, eventMap);
                                    }


                                }
                            }
                        });

                    }
                }
            }

        }

        /**
         * Binds position 0, which stands for no emoji pack. A tap goes through the same
         * input-method check as a pack cell and then switches the manager to the system default.
         */
        private void bindSystemDefault(EmojiPackViewHolder holder, EmojiPackageBean currentPackage) {
            holder.itemView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("res:///" + R.drawable.foto_emoji_default);
            holder.preview.setImageURI(uri);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (!activity.isInputMethodSelected()) {
                        try {
                            new ConfirmDialog(getContext(), new ConfirmDialog.EmojiDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    ((MainActivity)getActivity()).openKeyboardSettings();
                                }
                            }).show();
                        } catch (Exception e) {

                        }
                    } else {
                        lastPackName = "SystemDefault";
                        activity.hideKeyboard();
                        EmojiManager.getInstance().useSystemDefault();

                        ViewSwitcher.getInstance().clear();
                        KeyboardRefresher.refresh();
                        notifyDataSetChanged();
                        activity.openPreview(100, 0);
                    }
                }
            });

            // Selected exactly when no pack is current, the same null that makes every pack cell
            // unselected.
            if(currentPackage == null) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            // The default cell has no install state, so its flag is always hidden.
            holder.flagIcon.setVisibility(View.INVISIBLE);
            holder.nameView.setText(R.string.settings_system_default);
        }

        /**
         * Fills the pack-cell views for type 0 and the ad container for type -1; the fields of the
         * other type stay null.
         */
        public class EmojiPackViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            int viewType;
            SimpleDraweeView preview;
            ImageView flagIcon;
            TextView nameView;
            ImageView selectedIcon;

            RelativeLayout adContainer;

            public EmojiPackViewHolder(View itemView, int viewType) {
                super(itemView);
                this.itemView = itemView;
                this.viewType = viewType;
                if (viewType == packViewType) {
                    preview = (SimpleDraweeView) this.itemView.findViewById(R.id.sdv_emoji_preview);
                    // The preview height is fixed when the holder is created, from the screen
                    // width, and is not recomputed on bind.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, computePreviewHeight());
                    preview.setLayoutParams(params);
                    flagIcon = (ImageView) this.itemView.findViewById(R.id.iv_emoji_apk_flag);
                    nameView = (TextView) this.itemView.findViewById(R.id.tv_emoji_name);
                    selectedIcon = (ImageView) this.itemView.findViewById(R.id.iv_selected);
                }  else if (viewType == adViewType) {
                    adContainer = (RelativeLayout) this.itemView.findViewById(R.id.ll_emoji_ad_cotainer);
                }
            }


            /**
             * Example: a 1080 px screen with 12 px of margins gives columns of (1080 − 12) / 2 =
             * 534 px and a height of (int)(534 × 71.028… / 100) = 379 px.
             */
            private int computePreviewHeight() {
                int screenWidth = AnalyticsUtils.getScreenWidth(context);
                int margins = AnalyticsUtils.dpToPx(context, 4.0F);
                int spanWidth = (screenWidth - margins) / 2;
                return (int) (spanWidth * scale / 100.0);
            }
        }

        @Override
        public int getItemCount() {
            // The default cell and the packs, plus each ad slot that the list reaches.
            int count = packages == null ? 1 : packages.size() + 1;
            // Slots are checked in ascending order against the growing count. Example: 10 packs
            // start the count at 11; slot 4 fits (12), slot 11 fits (13), slot 20 does not, giving
            // 13 positions. With 3 packs the count of 4 reaches slot 4, so the list ends with an
            // ad row.
            for (int adSlot : new int[]{adSlot1, adSlot2, adSlot3, adSlot4}) {
                if (adSlot <= count) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Adds top space only to adapter positions 0 and 1, the two cells of the first grid row; other
     * cells get no offset here.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (adapter != null && (pos == 0 || pos == 1)) {
                outRect.top = spacing;
            }
        }
    }
}
