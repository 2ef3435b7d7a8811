/*
 * Shows the emoji history as a RecyclerView list. The constructor takes the history list from the
 * shared EmojiManager and hands the manager the default emojis. bindCell turns each stored entry
 * of hex code points into displayable text, and a tap sends the stored entry to the EmojiListener.
 * With hasHeader set, position 0 is an empty header view and every other position is shifted down
 * by one into the history list. refreshHistory reads the list from the manager again and rebinds
 * all rows.
 */
package com.brinedor.fotoime.emoji;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.ui.emoji.AdEmojiPuzzleView;

import java.util.List;

public class EmojiHistoryAdapter extends RecyclerView.Adapter<EmojiHistoryAdapter.HistoryViewHolder>{

    private Context context;
    private AdEmojiPuzzleView.EmojiListener listener;
    private final EmojiManager manager;
    private List<String> history;
    /**
     * Fixed at construction; it decides both the extra row in getItemCount and type 1 at position
     * 0 in getItemViewType, so the two always agree.
     */
    private boolean hasHeader = false;

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View itemView;
        public int viewType;

        public HistoryViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // Only cell rows have a name view; for the header holder nameView stays null, which is
            // why bindCell checks viewType before touching it.
            if (viewType == 0) {
                this.itemView = itemView;
                nameView = (TextView) itemView.findViewById(R.id.tv_emoji_cell_name);
            }
        }
    }
    public EmojiHistoryAdapter(boolean hasHeader, Context context, AdEmojiPuzzleView.EmojiListener listener, String[] defaultEmojis) {
        this.hasHeader = hasHeader;
        this.context = context;
        this.listener = listener;
        manager = EmojiManager.getInstance();
        history = manager.getHistory();

        manager.setDefaultHistory(defaultEmojis);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createCellHolder(parent, viewType);
    }

    /**
     * Only view type 0 is inflated here; type 1 is the header row reported by getItemViewType,
     * an empty view.
     */
    public HistoryViewHolder createCellHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.emoji_puzzle_history_item_cell, parent, false);

                break;
            case 1:
                view = new View(context);
                break;
        }
        return new HistoryViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        bindCell(holder, position);
    }

    public void bindCell(HistoryViewHolder viewHolder, int position) {
        if (viewHolder.viewType == 0) {
            // The header row occupies position 0, so shift back into the history list
            if (hasHeader) {
                position--;
            }
            // Each entry is a '*'-separated list of hex code points
            String[] emojis = history.get(position).split("\\*");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < emojis.length; i++) {
                // Example: entry "1f600*1f3fb" splits into two parts. "0x1f600" decodes to 128512,
                // which is above 0xFFFF, so toChars yields a surrogate pair, and the two parts
                // join into one four-char string. A part that is not hex makes decode throw
                // NumberFormatException, which nothing here catches.
                int codePoint = Integer.decode("0x"+emojis[i]);
                char[] chars = Character.toChars(codePoint);

                sb.append(String.valueOf(chars));
            }

            viewHolder.nameView.setText(sb.toString());
            // The tag keeps the raw hex entry, not the rendered text, so the listener receives the
            // stored form.
            viewHolder.itemView.setTag(history.get(position));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEmojiSelected((String)view.getTag());
                    }
                }
            });

        } else if (viewHolder.viewType == 1) {


        }
    }

    public void refreshHistory() {
        Log.i("RecyclerEmojiGridAdpate", "notifyHistoryChanged");
        // Replaces the list reference and then rebinds every row; call it after the manager's
        // history changes.
        history = manager.getHistory();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // Example: five history entries with a header give six rows, and positions 1–5 map to
        // entries 0–4.
        return hasHeader ? history.size() + 1 : history.size();
    }

}
