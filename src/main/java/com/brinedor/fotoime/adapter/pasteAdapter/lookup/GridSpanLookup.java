/*
 * Tells a GridLayoutManager how many columns each row of a BaseClipboardAdapter spans, by asking
 * the adapter for that row's type.
 */
package com.brinedor.fotoime.adapter.pasteAdapter.lookup;

import android.support.v7.widget.GridLayoutManager;

import com.brinedor.fotoime.adapter.pasteAdapter.adapters.BaseClipboardAdapter;

/** Header and empty rows take the whole width of the grid; items take one column. */
public class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    private final BaseClipboardAdapter adapter;
    private final GridLayoutManager layoutManager;

    public GridSpanLookup(BaseClipboardAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // With a span count of 4, a header or empty row gets 4 and each item gets 1, so items fill
        // rows of four under their header. The span count is read on every call, so later changes
        // to it are followed.
        return adapter.getItemViewType(position) == BaseClipboardAdapter.TYPE_ITEM ? 1 : layoutManager.getSpanCount();
    }
}
