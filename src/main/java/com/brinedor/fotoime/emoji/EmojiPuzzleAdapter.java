/*
 * Shows puzzle emoji as text cells in a RecyclerView, each one a sequence of code points joined by
 * '*', with an optional ad cell at position 0. The item count and view type make room for the ad
 * slot, binding shifts positions back into the array, and the ad cell receives one lazily created
 * ad view through loadAd. Clicking a cell sends its raw puzzle string to the listener and, when
 * EmojiManager adds it to puzzle history, asks the history adapter to refresh.
 */
package com.brinedor.fotoime.emoji;

import android.content.Context;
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
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.ui.emoji.AdEmojiPuzzleView;
import com.brinedor.fotoime.utils.AnalyticsUtils;

public class EmojiPuzzleAdapter extends RecyclerView.Adapter<EmojiPuzzleAdapter.PuzzleViewHolder> {

    private boolean hasAd;
    private String[] emojis;
    private Context context;
    private AdEmojiPuzzleView.EmojiListener clickListener;
    private EmojiHistoryAdapter historyAdapter;
    private final EmojiManager manager;
    /**
     * Container of the most recently created ad cell. It stays null while no ad holder exists,
     * which makes refresh skip the ad.
     */
    private RelativeLayout adContainer;
    private AdLayoutStatic adView;

    public EmojiPuzzleAdapter(String[] emojis, boolean hasAd, Context context, AdEmojiPuzzleView.EmojiListener listener, EmojiHistoryAdapter historyAdapter) {
        this.hasAd = hasAd;
        this.emojis = emojis;
        this.context = context;
        this.clickListener = listener;
        manager = EmojiManager.getInstance();
        this.historyAdapter = historyAdapter;
    }

    @Override
    public PuzzleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_emoji_puzzle_grid_item_cell, parent, false);
                break;
            case 1:
                // Inflated against parent, so the root's layout params from the XML are applied.
                view = LayoutInflater.from(context).inflate(R.layout.font_ad_item, parent, false);
                adContainer = (RelativeLayout) view.findViewById(R.id.adcontainer);
                break;
        }
        return new PuzzleViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(PuzzleViewHolder holder, int position) {
        if (holder.viewType == 0) {
            // The ad cell occupies position 0, so shift back into the emoji array
            if (hasAd) {
                position--;
            }
            // A puzzle entry is a '*'-separated list of hex code points
            String[] names = emojis[position].split("\\*");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                // Example: "1f600*1f601" splits into two parts, each decoded on its own and
                // appended, so the cell shows both emoji side by side. A part that is not hex
                // makes Integer.decode throw during binding.
                sb.append(String.valueOf(Character.toChars(Integer.decode("0x" + names[i]).intValue())));
            }
            holder.nameView.setText(sb.toString());
            // The tag holds the undecoded puzzle string, so the listener and history receive the
            // '*'-joined form, not the rendered text.
            holder.cellView.setTag(emojis[position]);
            holder.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdEmojiPuzzleView.EmojiListener listener = clickListener;
                    try {
                        if (listener != null) {
                            String hexStr = (String) v.getTag();
                            if (!AnalyticsUtils.isEmpty(hexStr)) {
                                clickListener.onEmojiSelected(hexStr);
                                // Only a true result, meaning the history changed, triggers
                                // refreshHistory. Exceptions from the listener or from history are
                                // swallowed by the catch below.
                                if (manager.addPuzzleToHistory(hexStr)) {
                                    historyAdapter.refreshHistory();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else if (holder.viewType == 1) {
            // Loads into the adContainer field, which belongs to the last ad holder created.
            loadAd(adContainer);
        }
    }

    private void loadAd(RelativeLayout adContainer) {
        if (adView == null) {
            adView = new AdLayoutStatic(context, new BaseContainerView(context), "FB_PLACEMENT_ID_EMOJI_PUZZLE", new AdLoadListener() {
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
        // The shared adView is detached from any earlier parent first, since a View may have only
        // one parent.
        adContainer.removeAllViews();
        if (adView.getParent() != null) {
            ((ViewGroup) (adView.getParent())).removeView(adView);
        }
        adContainer.addView(adView);
        // The cast relies on adView having just been added to a RelativeLayout. Centring keeps the
        // ad in the middle of the cell.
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
        // Adds one slot for the ad when hasAd is set. With 3 entries and an ad, positions 1 to 3
        // map to emojis[0] to emojis[2].
        return hasAd ? emojis.length + 1 : emojis.length;
    }

    /**
     * An inner class, not static, so each holder keeps a reference to its adapter. Fields other
     * than viewType stay null for the ad type.
     */
    class PuzzleViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View cellView;
        public int viewType = 0;

        public PuzzleViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == 0) {
                cellView = itemView;
                nameView = (TextView) itemView.findViewById(R.id.tv_emoji_cell_name);
            }
        }
    }

    /**
     * Reattaches the ad to the current container, then rebinds every cell.
     */
    public void refresh() {
        if (adContainer != null) {
            loadAd(adContainer);
        }
        notifyDataSetChanged();
    }
}
