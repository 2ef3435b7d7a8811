/*
 * Base for keyboard panels that show a fixed string array as a grid with a set number of columns.
 * The constructor builds the RecyclerView adapter over the entries and wires the back-to-keyboard
 * and backspace buttons. Subclasses supply createCell to make a cell, bindCell to show an entry
 * and return its tap target, and three callbacks for a pick and the two buttons. The entries never
 * change after construction, so positions stay valid for the panel's lifetime.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;

/**
 * A keyboard panel that lists entries in a grid, with the back-to-keyboard and backspace buttons;
 * the subclass draws a cell and hands a picked entry and the two buttons to its listener.
 */
public abstract class GridPanel extends LinearLayout {

    protected GridPanel(Context context, final String[] entries, int columns) {
        super(context);
        inflate(context, R.layout.panel_list_layout, this);
        RecyclerView list = (RecyclerView) findViewById(R.id.panel_list);
        list.setLayoutManager(new GridLayoutManager(context, columns));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed
                // just to hold the cell.
                return new RecyclerView.ViewHolder(createCell()) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                // bindCell may return a child of the cell rather than the cell, so only that view
                // reacts; the listener is replaced on every bind so a recycled cell picks its
                // current entry.
                View clickable = bindCell(holder.itemView, entries[position]);
                clickable.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured position stays correct because entries is never changed.
                        onEntryPicked(entries[position]);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return entries.length;
            }
        });
        findViewById(R.id.back_keyboard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackToKeyboard();
            }
        });
        findViewById(R.id.back_space).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackspace();
            }
        });
    }

    /** The file names of one asset folder, none when it can't be listed. */
    protected static String[] listAssets(Context context, String folder) {
        try {
            return context.getAssets().list(folder);
        } catch (IOException e) {
            // An unlistable folder gives an empty array, so the grid shows nothing instead of
            // failing.
            return new String[0];
        }
    }

    /** An image cell, unless the subclass draws another. */
    protected View createCell() {
        // Width fills the column; the height is fixed by the panel_image_cell_height dimension, so
        // every image row is the same height.
        SimpleDraweeView cell = new SimpleDraweeView(getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.panel_image_cell_height)));
        return cell;
    }

    /** Shows the entry in the cell and returns the view that takes the tap. */
    protected abstract View bindCell(View cell, String entry);

    /**
     * Gets the entry string exactly as it appears in the array, such as a bare asset file name.
     */
    protected abstract void onEntryPicked(String entry);

    protected abstract void onBackToKeyboard();

    protected abstract void onBackspace();
}
