/*
 * Shows theme thumbnails in a RecyclerView owned by SettingIndexView and marks the theme whose id
 * matches the view's current checked theme. Each holder sizes its images once, when created, from
 * the view's image rate and recycler height. Each bind then picks the thumbnail source by theme
 * type. Tapping a thumbnail hands the theme back to SettingIndexView to apply and log.
 */
package com.brinedor.fotoime.ui.SettingIndex;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.utils.Logger;

import java.util.LinkedList;
import java.util.List;

class ThemeAdapter extends RecyclerView.Adapter {

    private Context context;
    private SettingIndexView settingView;
    private List<CustomThemeItem> themes;
    private LayoutInflater inflater;
    private String logTag = "SettingIndexViewAdapter";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ThemeViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }


    /**
     * The inflater comes from the setting view's context and is reused by every createHolder call.
     */
    public ThemeAdapter(SettingIndexView settingView, LinkedList<CustomThemeItem> themes) {
        super();
        this.settingView = settingView;
        this.context = settingView.getContext();
        this.themes = themes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (themes == null) ? 0 : themes.size();
    }

    @Override
    public int getItemViewType(int position) {

        Logger.log(logTag, "getItemViewType---position:" + position + "type1");
        // Every cell uses the same layout, so one view type is returned for all positions.
        return 1;
    }

    public ThemeViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        Log.i(logTag, "onCreateViewHolder--viewType-------------------------- " + viewType);
        View view = inflater.inflate(R.layout.setting_index_theme_view_item, viewGroup, false);
        return new ThemeViewHolder(view);
    }


    class ThemeViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        SimpleDraweeView chosenMark;

        public ThemeViewHolder(View v) {

            super(v);
            thumbnail = (SimpleDraweeView) v.findViewById(R.id.draweeview_theme_item);
            chosenMark = (SimpleDraweeView) v.findViewById(R.id.draweeview_theme_item_choosed);
            // Width is the image rate taken as a percentage of the recycler height: a rate of 75
            // and a height of 200 give 150 px, truncated to an int, while the height fills the
            // parent.
            double imageRate = settingView.getImageRate();
            int mearsureHeight = settingView.getRecyclerViewHeight();
            int mearsureWidth = (int) (imageRate * mearsureHeight / 100.0);

            Logger.log(logTag, "img---height: " + mearsureHeight);
            Logger.log(logTag, "img---width: " + mearsureWidth);

            // Thumbnail and chosen mark share one params object, so both get the same size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mearsureWidth, ViewGroup.LayoutParams.MATCH_PARENT);

            thumbnail.setLayoutParams(params);
            chosenMark.setLayoutParams(params);

        }
    }

    public void bindItem(ThemeViewHolder holder, int position) {
        Logger.log(logTag, "onBindViewHolder--position: " + position);
        // The theme is taken from the holder's layout position, not from the position argument.
        int adaptedPosition = positionOf(holder);
        final CustomThemeItem theme = themes.get(adaptedPosition);
        // Only the theme whose id equals the current checked one shows the mark; every other cell
        // hides it, which also clears the mark from recycled cells.
        if (settingView.getCurrentCheckedTheme() == theme.getThemeId()) {
            holder.chosenMark.setVisibility(View.VISIBLE);
            holder.chosenMark
                    .setImageURI(Uri
                            .parse("res:///2131238975"));
        } else {
            holder.chosenMark.setVisibility(View.GONE);
        }
        // theme types: 0 bundled resource, 2 custom bitmap, 3 theme apk
        if (theme.getThemeType() == 0) {
            int resId = ThemeUtils.getDrawableId(context, theme.getPreview());
            holder.thumbnail.setImageResource(resId);
        } else if (theme.getThemeType() == 2) {
            Bitmap bitmap = ThemeUtils.loadThumbnailBitmap(theme.getImagePath());
            holder.thumbnail.setImageBitmap(bitmap);
        } else if(theme.getThemeType() == 3){
            // Type 3 draws from the active theme apk's resources. When no resource util is
            // available, the thumbnail is cleared, so a recycled cell drops the previous image.
            APKRescourceUtil util = ActiveThemeManager.getInstance().getResourceUtil();
            if(util!=null) {
                holder.thumbnail.setImageDrawable(util.getThemePreviewIcon());
            } else {
                holder.thumbnail.setImageDrawable(null);
            }
        }
        // The listener is set again on each bind, so a click always refers to the theme now shown
        // in this cell.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                settingView.applyTheme(theme);

                settingView.logThemeSwitch();


            }
        });
    }

    public int positionOf(RecyclerView.ViewHolder holder) {

        return holder.getLayoutPosition();
    }
}
