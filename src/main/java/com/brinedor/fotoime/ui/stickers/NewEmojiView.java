package com.brinedor.fotoime.ui.stickers;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;

/**
 * Sticker panel: a grid of the stickers bundled under assets/stickers; a tap hands the sticker's
 * path to the listener.
 */
public class NewEmojiView extends LinearLayout {
    private NewEmojiListener listener;

    public NewEmojiView(Context context) {
        super(context);
        inflate(context, R.layout.panel_list_layout, this);
        String[] names;
        try {
            names = context.getAssets().list("stickers");
        } catch (IOException e) {
            names = new String[0];
        }
        final String[] stickerNames = names;
        RecyclerView list = (RecyclerView) findViewById(R.id.panel_list);
        list.setLayoutManager(new GridLayoutManager(context, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                SimpleDraweeView cell = new SimpleDraweeView(getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.panel_image_cell_height)));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final String path = "file:///android_asset/stickers/" + stickerNames[position];
                SimpleDraweeView cell = (SimpleDraweeView) holder.itemView;
                cell.setImageURI(Uri.parse("asset:///stickers/" + stickerNames[position]));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onEmojiSelected(path);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return stickerNames.length;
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

    public void setEventListener(NewEmojiListener listener) {
        this.listener = listener;
    }

    public interface NewEmojiListener {
        void onEmojiSelected(String path);

        void onBackToKeyboard();

        void onBackspace();
    }
}
