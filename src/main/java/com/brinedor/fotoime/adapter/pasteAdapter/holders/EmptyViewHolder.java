/*
 * A plain holder for the row shown under the header of a group with no items; it keeps no view
 * references of its own.
 */
package com.brinedor.fotoime.adapter.pasteAdapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The row shown for a group without items. */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
