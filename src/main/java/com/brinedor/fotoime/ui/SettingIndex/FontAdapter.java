/*
 * Fills a grid of font samples for the settings screen, with one ad cell placed before the fonts.
 * Position 0 is always the ad and font positions are shifted by one, so getItemCount,
 * getItemViewType and bindItem must agree on that offset. The span lookup installed on attach
 * makes the ad cell fill a whole grid row. Tapping a font makes it the only selected one, redraws
 * every row, stores its path and asks the keyboard to reload. A single ad view is created on first
 * bind and moved into whichever ad cell is bound.
 */
package com.brinedor.fotoime.ui.SettingIndex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AdLayoutStatic;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.font.FontCache;
import com.brinedor.fotoime.font.FontItem;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.GiftPrefs;

import java.util.ArrayList;

public class FontAdapter  extends RecyclerView.Adapter{

    /**
     * Shared with the caller; selection flags are changed on these items directly, and the item at
     * index i is shown at adapter position i + 1.
     */
    private ArrayList<FontItem> fonts;
    private Context context;
    /**
     * Colour for unselected font labels; the selected font uses a fixed highlight colour instead.
     */
    private int textColor;
    /**
     * View-type codes compared by getItemViewType, createHolder, the holder constructor and the
     * span lookup, so the two values must stay distinct.
     */
    public int adViewType = 0;
    public int fontViewType = 1;

    /**
     * Created lazily by attachAd and then reused, so one adapter holds at most one ad view.
     */
    private AdLayoutStatic adView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder comes from createHolder, so this cast holds.
        bindItem((FontViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public FontAdapter(ArrayList<FontItem> fonts, Context context, int textColor)
    {
        super();
        this.fonts = fonts;
        this.context = context;
        this.textColor = textColor;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Span sizes only matter to a GridLayoutManager; other layout managers are left as they
        // are.
        if ( layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    int itemViewType = getItemViewType(position);

                    // The ad cell takes all columns and each font takes one: with a span count of
                    // 3, the first row is the ad alone and fonts fill rows of three after it.
                    if ( itemViewType == adViewType) {
                        return gridManager.getSpanCount();
                    } else {
                        return 1;
                    }

                }
            });
        }

    }

    public FontViewHolder createHolder(ViewGroup viewGroup, int viewType){
        // Passing the parent with attachToRoot false gives the inflated view proper layout params
        // without adding it to the parent yet.
        View view= viewType == adViewType?
                ( LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.font_ad_item, viewGroup, false)):
                ( LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.foto_font_row_item, viewGroup, false));

       return  new FontViewHolder(view, viewType);


    }

    @Override
    public int getItemViewType(int position) {
          // Only position 0 is the ad, so a list of 4 fonts yields types 0, 1, 1, 1, 1.
          return (position == 0)?adViewType:fontViewType;
    }


    /**
     * Each holder looks up only the view its type needs, adContainer for the ad cell or label for
     * a font cell, and leaves the other null.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder
    {
       private TextView label;

        private RelativeLayout adContainer;

        int viewType;

        public FontViewHolder(View itemView, int viewType)
        {
            super(itemView);
            this.viewType = viewType;

            if ( viewType == adViewType) {
                adContainer = (RelativeLayout)itemView.findViewById(R.id.adcontainer);

            } else {
                label = (TextView) itemView.findViewById(R.id.foto_font_textView);

            }
        }
    }

    public void bindItem(FontViewHolder holder, int position)
    {
        //define type face
        if ( getItemViewType(position) == adViewType) {
            attachAd(holder.adContainer);

        } else {

            // Minus one skips the ad cell: position 3 shows fonts.get(2).
            final FontItem font = fonts.get(position - 1);
            Typeface typeFace = font.getTypeface();
            holder.label.setTypeface(typeFace);
            //binding highlight text when item selected
            if(font.isSelected())
            {
                holder.label.setTextColor(Color.parseColor("#48acfc"));
            }
            else
            {
                // Both branches set the colour, so a recycled row never keeps the highlight of an
                // earlier selected font.
                holder.label.setTextColor(this.textColor);
            }

            //binding onclick listener
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //removed check mark for other fonts, add check mark for current font
                    for(FontItem f : fonts)
                    {
                        f.setSelected(false);
                    }

                    //set selected font
                    toggleFont(font);

                }
            });
        }

    }

    /**
     * The click handler clears every flag first, so the toggle here always leaves the tapped font
     * selected. notifyDataSetChanged rebinds every row so the old highlight disappears. The path
     * is then saved in preferences and in FontCache, a theme-update broadcast is sent when a
     * context exists, the view switcher is cleared and the keyboard refreshed so the new font
     * takes effect.
     */
    private void toggleFont(FontItem font){

            font.setSelected(!font.isSelected());
            this.notifyDataSetChanged();

            String filename = font.getPath();
            GiftPrefs.saveFontPath(filename);
            FontCache.getInstance().setFontPath(filename);
            if (context != null) {
                context.sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));
            }
            ViewSwitcher.getInstance().clear();
            KeyboardRefresher.refresh();
            AnalyticsUtils.logEvent("foto_font_select");
    }

    @Override
    public int getItemCount() {
        // One extra item for the ad cell, so an empty font list still shows the ad.
        return fonts.size() + 1;
    }

    private void attachAd(RelativeLayout adContainer){

            if ( adView == null) {

                // The load callbacks do nothing, so load results never change what this adapter
                // shows.
                adView = new AdLayoutStatic(context, new BaseContainerView(context), "YOUR_FONT_AD_PLACEMENT_ID", new AdLoadListener() {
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

            }

            //re-attach the shared ad view on every bind

            adContainer.removeAllViews();

            // A view can have only one parent, so the shared ad view is detached from the cell it
            // was last in before being added here; addView would otherwise throw.
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            adContainer.addView(adView);

            // After addView the container has given the ad view RelativeLayout params, which is
            // what makes this cast valid; the rule centres the ad inside its cell.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)adView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            adView.setLayoutParams(lp);

    }
}
