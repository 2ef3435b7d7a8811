/*
 * Holder for a group's header row; it exposes the row's root view as a TextView, so the adapter
 * can set the header text directly.
 */
package com.brinedor.fotoime.adapter.pasteAdapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/** A group's header row; its layout is one TextView. */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        // The cast throws ClassCastException if the root view is not a TextView.
        textView = (TextView) itemView;
    }
}
