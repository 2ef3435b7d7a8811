/*
 * Fills a RecyclerView grid with emoji cells from an array of hex code point strings, optionally
 * preceded by a single ad cell at position 0. getItemViewType and getItemCount add the ad slot,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either renders an emoji or
 * hands the ad cell's container to loadAd. An emoji from the current EmojiManager package is shown
 * as an asset image when that image exists, otherwise as text. Clicking a cell passes its hex
 * string to the click listener and, when EmojiManager records it in history, notifies the update
 * listener.
 */
package com.brinedor.fotoime.emoji;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AdLayoutStatic;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.ui.emoji.AdEmojiView;
import com.brinedor.fotoime.utils.AnalyticsUtils;

import java.io.IOException;

public class EmojiGridAdapter extends RecyclerView.Adapter<EmojiGridAdapter.EmojiViewHolder> {

    private boolean hasAd;
    private Context context;
    /**
     * Container of the most recently created ad cell. onBindViewHolder and refresh load the ad
     * into whatever this holds, so it stays null until an ad holder has been created.
     */
    public RelativeLayout adContainer;
    /**
     * A single ad view, created lazily by loadAd and then moved between containers; nothing resets
     * it to null, so it is never recreated while the adapter lives.
     */
    private AdLayoutStatic adView;
    private final EmojiManager manager;
    /**
     * Each entry must be a hex code point with no prefix, such as 1f600, because binding decodes
     * it with Integer.decode and throws on anything else.
     */
    private String[] emojis;
    private AdEmojiView.AdEmojiListener clickListener;
    private EmojiUpdateListener updateListener;

    public EmojiGridAdapter(String[] emojis, boolean hasAd, Context context, AdEmojiView.AdEmojiListener listener, EmojiUpdateListener updateListener) {
        this.emojis = emojis;
        this.hasAd = hasAd;
        this.context = context;
        this.clickListener = listener;
        manager = EmojiManager.getInstance();
        this.updateListener = updateListener;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType produces only types 0 and 1; any other type leaves view null, which the
        // ViewHolder constructor rejects.
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.foto_emoji_cell, parent, false);
                break;
            case 1:
                // Inflated with no parent, so layout attributes on the ad layout's root are not
                // applied. The container is stored in the field for later binds.
                view = View.inflate(context, R.layout.foto_emoji_ad_layout, null);
                adContainer = (RelativeLayout) view.findViewById(R.id.foto_emoji_ad_container);
                break;
        }
        return new EmojiViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        if (holder.viewType == 0) {
            // The ad cell occupies position 0, so shift back into the emoji array
            if (hasAd) {
                position--;
            }
            // Example: "1f600" decodes to 128512, and Character.toChars returns the two-char
            // surrogate pair for it. This text is also the fallback when no package image can be
            // loaded.
            String str = String.valueOf(Character.toChars(Integer.decode("0x" + emojis[position]).intValue()));
            EmojiPackageBean pack = manager.getCurrentPackage();
            // The image path is used only when a package is selected and EmojiManager reports this
            // emoji as part of it.
            if (pack != null && manager.isPackageEmoji(emojis[position])) {
                holder.nameView.setVisibility(View.GONE);
                try {
                    String pathString = "emojis/" + pack.getName() + "/e_faces_" + emojis[position] + ".png";
                    // Opening the asset checks that the package provides an image for this emoji
                    FotoApplication.getInstance().getAssets().open(pathString).close();
                    holder.nameView.setVisibility(View.GONE);
                    holder.drawView.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse("asset:/" + pathString);
                    // The asset:/ scheme makes the Fresco view load the PNG from the app's assets.
                    holder.drawView.setImageURI(uri);
                } catch (IOException ex) {
                    // The package has no image for this emoji, so the cell falls back to the
                    // decoded character.
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(str);
                    holder.drawView.setVisibility(View.GONE);
                }
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                try {
                    holder.nameView.setText(str);
                } catch (Exception e) {
                    holder.nameView.setText("");
                }
                // Both image views are hidden so that a recycled holder which showed a package
                // image goes back to plain text.
                holder.iconView.setVisibility(View.GONE);
                holder.drawView.setVisibility(View.GONE);
            }
            // The raw hex string is stored in the view tag, so the click handler reads the value
            // from the latest bind even after the holder is recycled.
            holder.cellView.setTag(emojis[position]);
            holder.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdEmojiView.AdEmojiListener listener = clickListener;
                    try {
                        if (listener != null) {
                            String hexStr = (String) v.getTag();
                            if (!AnalyticsUtils.isEmpty(hexStr)) {
                                clickListener.onEmojiSelected(hexStr);
                                // addToHistory returns true only when the history changed, and
                                // only then is the update listener told. A null updateListener
                                // here raises an exception that the surrounding catch swallows.
                                if (manager.addToHistory(hexStr)) {
                                    updateListener.onHistoryChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else if (holder.viewType == 1) {
            // Uses the adContainer field, not a view from this holder, so the ad goes into the
            // last ad cell created.
            loadAd(adContainer);
        }
    }

    public void refresh() {
        if (adContainer != null) {
            loadAd(adContainer);
        }
        notifyDataSetChanged();
    }

    private void loadAd(RelativeLayout adContainer) {
        if (adView == null) {
            adView = new AdLayoutStatic(context, new BaseContainerView(context), "FB_PLACEMENT_ID_EMOJI_GRID", new AdLoadListener() {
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
        }
        // A View can have only one parent, and addView throws otherwise, so the shared adView is
        // detached from its previous container before being added.
        adContainer.removeAllViews();
        if (adView.getParent() != null) {
            ((ViewGroup) (adView.getParent())).removeView(adView);
        }
        adContainer.addView(adView);
        // The cast holds because adView has just been added to a RelativeLayout. CENTER_IN_PARENT
        // centres it in the ad cell.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(params);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasAd && position == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Example: 10 emojis with an ad give 11 items. Position 0 is the ad and position 5 binds
        // emojis[4].
        return hasAd ? emojis.length + 1 : emojis.length;
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public ImageView iconView;

        public SimpleDraweeView drawView;

        public View cellView;

        /**
         * Fixed at construction. For type 1 the view fields stay null because only the adapter's
         * ad container is used.
         */
        public int viewType = 0;

        public EmojiViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            if (viewType == 0) {
                cellView = view;
                nameView = (TextView) view.findViewById(R.id.tv_emoji_cell_name);
                iconView = (ImageView) view.findViewById(R.id.im_emoji_cell);
                drawView = (SimpleDraweeView) view.findViewById(R.id.sdv_emoji_cell_draw);
            }
        }
    }
}
