/*
 * Shows the faces list from EmojiUsageTracker as text cells in a RecyclerView and passes the
 * tapped face string to the FaceEmojiListener. With hasHeader set, position 0 is an empty view and
 * every face row shifts down by one; getItemViewType, getItemCount and bindFace all apply that
 * offset. refresh reads the list again and rebinds every row.
 */
package com.brinedor.fotoime.emoji;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.ui.emoji.AdFaceEmojiView;
import com.brinedor.fotoime.utils.EmojiUsageTracker;

import java.util.List;

/**
 * Adapter以Cell为单位显示Emoji表情
 */
public class FaceEmojiAdapter extends RecyclerView.Adapter<FaceEmojiAdapter.FaceViewHolder>{

    private Context context;
    private AdFaceEmojiView.FaceEmojiListener listener;
    /**
     * Held by reference from the tracker; only the constructor and refresh assign it.
     */
    private List<String> faces;
    private int textColor;

    private boolean hasHeader = false;

    static class FaceViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public int viewType;

        public FaceViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // Header holders leave textView null, so bindFace only touches it for type 0.
            if (viewType == 0) {
                this.textView = (TextView) itemView.findViewById(R.id.emoji_textview);
            }
        }
    }

    public FaceEmojiAdapter(boolean hasHeader, Context context, AdFaceEmojiView.FaceEmojiListener listener, int textColor) {
        this.hasHeader = hasHeader;
        this.context = context;
        this.faces = EmojiUsageTracker.getInstance().getFaces();
        this.textColor = textColor;
        this.listener = listener;
    }

    @Override
    public FaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createFaceHolder(parent, viewType);
    }

    public FaceViewHolder createFaceHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                // With a null root, the layout_ attributes on the cell's root are not turned into
                // layout params, so RecyclerView supplies default ones from its layout manager.
                view = View.inflate(context, R.layout.foto_emoji_cell_textview, null);
                break;
            case 1:
                // The header row shows nothing.
                view = new View(context);
                break;
        }
        return new FaceViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(FaceViewHolder holder, int position) {
        bindFace(holder, position);
    }

    public void bindFace(FaceViewHolder viewHolder, int position) {
        if (viewHolder.viewType == 0) {
            // The header row occupies position 0, so shift back into the face list
            if (hasHeader) {
                position--;
            }
            // Faces are stored as ready text and shown unchanged, unlike the hex code points that
            // the history adapter decodes.
            String code = faces.get(position);
            viewHolder.textView.setText(code);
            viewHolder.textView.setTag(code);
            // The color is set on every bind because a recycled holder may come from any earlier
            // row; all rows use the single value passed to the constructor.
            viewHolder.textView.setTextColor(textColor);
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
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

    public void refresh() {
        this.faces = EmojiUsageTracker.getInstance().getFaces();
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
        // Example: 20 faces with a header give 21 rows; row 0 is the empty header and rows 1–20
        // map to faces 0–19.
        return hasHeader ? faces.size() + 1 : faces.size();
    }
}
