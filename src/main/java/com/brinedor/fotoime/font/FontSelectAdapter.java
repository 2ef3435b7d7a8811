/*
 * Drives the font picker as three sections: an ad row, a titled section of font entries, and a
 * second ad row. Font rows show the entry's name and preview text in its Typeface, with a mark on
 * the selected entry. A tap does one of three things: asks the user to enable the keyboard, opens
 * the online font screen, or stores the font in GiftPrefs and FontCache and then refreshes the
 * keyboard and theme. The two ad views live in static AdSlots fields and move into whichever
 * holder binds them. Selection flags live on the FontItem objects of the list given to the
 * constructor.
 */
package com.brinedor.fotoime.font;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AdLayoutReload;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.layout.AdViewInMainMiddle;
import com.elnetro.adloadhelper.layout.BigAdViewInThemeCustomize;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.adapter.SectionedGridAdapter;
import com.brinedor.fotoime.ui.AdSlots;
import com.brinedor.fotoime.ui.FontFragment;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.OnlineFontActivity;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.ui.dialog.ConfirmDialog;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.brinedor.fotoime.utils.ThemeRefresher;

import java.util.ArrayList;

public class FontSelectAdapter  extends SectionedGridAdapter{

    private Context context;
    /**
     * These view types go to createFontViewHolder and into FontViewHolder.viewType. bindPartial
     * and the holder constructor branch on them.
     */
    private final int TYPE_FONT = -1;
    private final int TYPE_TITLE = -2;
    private final int TYPE_AD = 0;
    /**
     * Stored by reference, so selection flags change on the caller's items in place.
     */
    private ArrayList<FontItem> fonts = new ArrayList<FontItem>();



    @Override
    public void bindSectionHeader(RecyclerView.ViewHolder holder, int sectionIndex) {
        // Every header goes through bindTitle, but only section 1 shows one.
        bindTitle((FontViewHolder) holder, sectionIndex);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int sectionIndex, int itemPos, int pos) {

        bindPartial((FontViewHolder)holder,sectionIndex,itemPos,pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontViewHolder(parent, viewType);
    }


    public FontSelectAdapter(Context mcontext,ArrayList<FontItem> fonts){
        this.context = mcontext;
        this.fonts = fonts;
    }

    @Override
    public int getSectionCount() {
        // A null list gives no sections. Otherwise there are three sections whatever the list
        // size.
        return fonts != null ? 3 :0;
    }

    @Override
    public int getItemCountInSection(int section) {
        // Sections 0 and 2 hold one ad row each, and section 1 holds one row per font. With 5
        // fonts the adapter has 1 + 5 + 1 item rows.
        return section != 0 && section!= 2 ? (fonts != null ? fonts.size() :0) : 1;
    }

    @Override
    public int getItemViewTypeForSection(int section, int itemPosition, int itemCount) {
        // Ad sections report TYPE_AD. Font rows take the base adapter's type, and bindPartial
        // binds them as fonts only when that type is TYPE_FONT.
        return section != 0 && section != 2 ? super.getItemViewTypeForSection(section, itemPosition, itemCount) : TYPE_AD;
    }
    //绑定分组数据
    public void bindTitle(final FontViewHolder holder,int section) {
        // Headers of other sections are hidden and given zero width and height, so they take no
        // space in the list.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (section == 1) {
            String title = context.getResources().getString(com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.string.font_title_name);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.titleView.setText(title);
        } else {
            holder.itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        holder.itemView.setLayoutParams(layoutParams);
    }
    /**
     * Branches on the holder's own type, not on the viewType argument. Ad rows stay empty in
     * ad-free mode.
     */
    public void bindPartial( final  FontViewHolder holder, int section,int item,int viewType) {

        switch (holder.viewType){
            case TYPE_FONT:
                bindFontItem(holder,item,fonts);
                break;
            case TYPE_AD:
                if (!GiftPrefs.isAdFree()) {
                    bindAdRow(holder,section);
                }
                break;
            default:
                break;

        }
    }

    private void bindAdRow(FontViewHolder holder,int section) {
        // Section 0 gets the middle ad view, and any other ad section gets the big one.
        if(section==0) {
            loadMiddleAd(holder.adContainer);
        }else{
            loadBigAd(holder.adContainer);
        }

    }

    /**
     * The ad view lives in AdSlots.ad4 and is reused across binds. Reusing it calls refresh
     * instead of building a new one; FontFragment drops it when its activity is destroyed.
     */
    private  void loadMiddleAd(RelativeLayout widget){
        if(!GiftPrefs.isAdFree()) {
            String PLACEMENT_ID = "YOUR_PLACEMENT_ID_MIDDLE";
            if (AdSlots.ad4 == null) {
                AdViewInMainMiddle adview = new AdViewInMainMiddle(context);
                AdSlots.ad4  = new AdLayoutReload(context, adview, PLACEMENT_ID, new AdLoadListener() {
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
                AdSlots.ad4.refresh();
            }
            // A view can have only one parent, so it is removed from the row that held it before
            // being added here. addView throws otherwise.
            ViewGroup parent = (ViewGroup) AdSlots.ad4.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            // Clears any earlier child, so the container holds just this ad.
            widget.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            widget.addView(AdSlots.ad4, params);


        }

    }

    private void loadBigAd(RelativeLayout widget) {
        if(!GiftPrefs.isAdFree()) {

            String PLACEMENT_ID = "YOUR_PLACEMENT_ID_BIG";
            // Same reuse and move as loadMiddleAd, using the AdSlots.ad5 slot.
            if (AdSlots.ad5 == null) {
                BigAdViewInThemeCustomize adview = new BigAdViewInThemeCustomize(context);
                AdSlots.ad5  = new AdLayoutReload(context, adview, PLACEMENT_ID, new AdLoadListener() {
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
                AdSlots.ad5.refresh();
            }
            ViewGroup parent = (ViewGroup) AdSlots.ad5.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            widget.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            widget.addView(AdSlots.ad5, params);
        }
    }

    //填充数据项
    private void bindFontItem(final FontViewHolder holder, int itemPosition, final ArrayList<FontItem> data) {


        // itemPosition indexes data directly, so it must be the position within section 1.
        final FontItem item = data.get(itemPosition);

        fillFontItem(holder,item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's context must be a MainActivity, or this cast fails.
                final MainActivity mainActivity = (MainActivity)context;

                // While the keyboard is not the selected input method, a tap only offers a dialog
                // leading to keyboard settings. No font is applied and the selection stays as it
                // was.
                if(mainActivity!=null && !mainActivity.isInputMethodSelected()){
                    try {
                        new ConfirmDialog( context,new ConfirmDialog.EmojiDialogCallback() {
                            @Override
                            public void onConfirm() {
                                ((MainActivity)context).openKeyboardSettings();
                            }
                        }).show();
                    }catch (Exception e){

                    }

                }else {
                    // All entries are cleared first, so the toggle in selectFont always leaves
                    // just the tapped item selected. The online entry applies no font, so a tap
                    // on it leaves the marks as they are.
                    for (FontItem tFontItem : data) {
                        if (!FontFragment.ONLINE_FONT_NAME.equals(item.getName()))
                            tFontItem.setSelected(false);
                    }
                    selectFont(item);
                }
            }
        });
    }

    /**
     * 填充字体项的名称、预览文字和选中状态
     * @param holder
     * @param tempItem
     */
    private void fillFontItem(FontViewHolder holder, FontItem tempItem){

        holder.titleView.setText(tempItem.getName());



        Typeface tf=tempItem.getTypeface();
        // The default and online entries show one fixed line in the middle row. Every other entry
        // shows three sample rows.
        if(FontFragment.DEFAULT_FONT_NAME.equals(tempItem.getName())){
            holder.firstRowView.setText("");
            holder.secondRowView.setText(context.getResources().getString(R.string.key_preview_popup_dismiss_default_delay));
            holder.thirdRowView.setText("");
        }else
        if(FontFragment.ONLINE_FONT_NAME.equals(tempItem.getName())){
            holder.firstRowView.setText("");
            holder.secondRowView.setText(context.getResources().getString(R.string.online));
            holder.thirdRowView.setText("");
        }else {
            holder.firstRowView.setText(context.getResources().getString(com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.string.font_item_first_row));
            holder.secondRowView.setText(context.getResources().getString(com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.string.font_item_second_row));
            holder.thirdRowView.setText(context.getResources().getString(com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.string.font_item_third_row));
        }
        // Every row uses the entry's Typeface, so the preview renders in that font.
        holder.firstRowView.setTypeface(tf);
        holder.secondRowView.setTypeface(tf);
        holder.thirdRowView.setTypeface(tf);

        // Both branches set visibility because holders are reused for other entries.
        if(tempItem.isSelected()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    //选中字体事件
    private void selectFont(final FontItem item) {
        // This toggles the selection, except on the online entry, and redraws the whole list.
        if (!FontFragment.ONLINE_FONT_NAME.equals(item.getName()))
            item.setSelected(!item.isSelected());
        notifyDataSetChanged();
        // The online entry only opens OnlineFontActivity. Nothing is saved or refreshed.
        if ( FontFragment.ONLINE_FONT_NAME.equals(item.getName())) {
            Intent intent = new Intent(context, OnlineFontActivity.class);
            context.startActivity(intent);

        } else {

            // The default font is applied directly from its typeface and kept as an empty path.
            if (FontFragment.DEFAULT_FONT_NAME.equals(item.getName())){
                GiftPrefs.saveFontPath("");
                FontCache.getInstance().setTypeface(item.getTypeface());

            }else{
                // The path is saved to GiftPrefs and loaded into FontCache. If loading fails, the
                // cache holds null and getTypeface later tries again from this saved path. An
                // empty path is saved but ignored by setFontPath, which keeps the previous
                // typeface.
                String fontPath=item.getPath();
                GiftPrefs.saveFontPath(fontPath);

                FontCache.getInstance().setFontPath(fontPath);

            }
            if(context!=null){
                // This runs only after the font is stored, so any receiver or refresh that reads
                // FontCache or GiftPrefs sees the new choice.
                Intent refreshIntent = new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action");
                context.sendBroadcast(refreshIntent);

            }
            ViewSwitcher.getInstance().clear();
            com.android.inputmethod.keyboard.KeyboardRefresher.refresh();
            if(context!=null){
                ThemeRefresher.refresh(context);
            }
            FlurryAgent.logEvent("font_change");
        }
    }


    /**
     * Inflates the layout for the type. The holder then looks up only that layout's views.
     */
    public FontViewHolder createFontViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType){
            case TYPE_TITLE:
                view =LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_selection_title,parent,false);
                break;
            case TYPE_FONT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_select_item,parent,false);
                break;
            case TYPE_AD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_ad_item,parent,false);
                break;

        }
        return new FontViewHolder(view,viewType);
    }




    public class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView firstRowView;
        public TextView secondRowView;
        public TextView thirdRowView;


        public ImageView selectedIcon;
        public  RelativeLayout adContainer;
        public int viewType;
        /**
         * Only the fields for this viewType are set and the rest stay null, so each bind must
         * match the holder's type.
         */
        public FontViewHolder(View itemView,int viewType) {
            super(itemView);

            this.viewType = viewType;
            if(this.viewType==TYPE_FONT) {
                titleView =  (TextView)itemView.findViewById(R.id.font_name);
                firstRowView = (TextView)itemView.findViewById(R.id.font_show_font_first);
                secondRowView = (TextView)itemView.findViewById(R.id.font_show_font_second);
                thirdRowView = (TextView)itemView.findViewById(R.id.font_show_font_third);
                selectedIcon = (ImageView)itemView.findViewById(R.id.font_selected);
            }else if(this.viewType==TYPE_TITLE){
                titleView = (TextView)itemView.findViewById(R.id.foto_theme_selection_title);
                itemView.findViewById(R.id.foto_remove_ad_crown).setVisibility(View.INVISIBLE);
            }else if(this.viewType==TYPE_AD){
                adContainer =(RelativeLayout)itemView.findViewById(R.id.ll_theme_ad_cotainer);
                // Ad-free mode hides the container when the holder is created, and bindPartial
                // then skips loading.
                if(GiftPrefs.isAdFree()){
                    adContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
