/*
 * Holder for an item row whose root view is a TextView, with setText as a shortcut for setting its
 * text.
 */
package com.brinedor.fotoime.adapter.pasteAdapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/** An item row; its layout is one TextView. */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        // The cast throws ClassCastException if the root view is not a TextView.
        textView = (TextView) itemView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
