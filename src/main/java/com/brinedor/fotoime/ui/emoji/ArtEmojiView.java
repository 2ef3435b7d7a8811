package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

/**
 * Text-art panel: a grid of the art_emoji_items entries; a tap hands the whole entry to the
 * listener, which is shared by every instance.
 */
public class ArtEmojiView extends LinearLayout {
    private static ArtEmojiListener listener;

    public static void setmEventListener(ArtEmojiListener eventListener) {
        listener = eventListener;
    }

    public ArtEmojiView(Context context) {
        super(context);
        inflate(context, R.layout.panel_list_layout, this);
        final String[] arts = getResources().getStringArray(R.array.art_emoji_items);
        RecyclerView list = (RecyclerView) findViewById(R.id.panel_list);
        list.setLayoutManager(new GridLayoutManager(context, 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflate(getContext(), R.layout.foto_emoji_cell_textview, null)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                TextView textView = (TextView) holder.itemView.findViewById(R.id.emoji_textview);
                textView.setText(arts[position]);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onEmojiSelected(arts[position]);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return arts.length;
            }
        });
        findViewById(R.id.back_keyboard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBackToKeyboard();
            }
        });
        findViewById(R.id.back_space).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBackspace();
            }
        });
    }

    public interface ArtEmojiListener {
        void onEmojiSelected(String emoji);

        void onBackToKeyboard();

        void onBackspace();
    }
}
