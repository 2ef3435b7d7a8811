package com.brinedor.fotoime.ui.gif;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;

/**
 * GIF panel: a grid of the GIFs bundled under assets/gifs, playing; a tap hands the GIF's URL to
 * the listener.
 */
public class GifShowView extends LinearLayout {
    private GifShowListener listener;

    public GifShowView(Context context) {
        super(context);
        inflate(context, R.layout.panel_list_layout, this);
        String[] names;
        try {
            names = context.getAssets().list("gifs");
        } catch (IOException e) {
            names = new String[0];
        }
        final String[] gifNames = names;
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
                final String url = "file:///android_asset/gifs/" + gifNames[position];
                SimpleDraweeView cell = (SimpleDraweeView) holder.itemView;
                cell.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse("asset:///gifs/" + gifNames[position]))
                        .setAutoPlayAnimations(true).build());
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onGifSelected(url);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return gifNames.length;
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

    public void setmListener(GifShowListener listener) {
        this.listener = listener;
    }

    public interface GifShowListener {
        void onGifSelected(String url);

        void onBackToKeyboard();

        void onBackspace();
    }
}
