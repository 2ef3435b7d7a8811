/*
 * Flattens groups into one RecyclerView row list: each group gives a header row, then its items,
 * or a single empty row when it has no items and hasEmptyView is true. Subclasses supply the
 * counts and create and bind each kind of holder. locate maps a flat position back to its type,
 * group and child by walking the groups in order, so each lookup takes time linear in the number
 * of groups.
 */
package com.brinedor.fotoime.adapter.pasteAdapter.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list of groups: each group is a header row followed by its items, or by one empty row when it
 * has none and hasEmptyView says so.
 */
public abstract class BaseClipboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values serve both as the view types given to RecyclerView and as the first element of
     * locate's result.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EMPTY = 2;

    protected abstract RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent, int headerType);

    protected abstract void onBindHeaderHolder(RecyclerView.ViewHolder holder, int groupPosition);

    protected abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition);

    protected abstract RecyclerView.ViewHolder onCreateEmptyHolder(ViewGroup parent, int emptyType);

    protected abstract void onBindEmptyHolder(RecyclerView.ViewHolder holder, int groupPosition);

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int childType);

    protected abstract int getGroupCount();

    protected abstract int getItemCountInGroup(int groupPosition);

    protected abstract boolean hasEmptyView(int groupPosition);

    /** Rows of a group after its header: its items, or the empty row. */
    private int getRowCountAfterHeader(int groupPosition) {
        int count = getItemCountInGroup(groupPosition);
        // Without an empty view, an itemless group has no rows after its header, so only the
        // header shows.
        return count == 0 && hasEmptyView(groupPosition) ? 1 : count;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            // Example: groups with 2 items, with 0 items and an empty view, and with 0 items and
            // no empty view give 3 + 2 + 1 = 6 rows.
            total += 1 + getRowCountAfterHeader(group);
        }
        return total;
    }

    /**
     * The row's type, group and child index (-1 for header and empty rows).
     */
    private int[] locate(int position) {
        // Each group's header and rows are subtracted until the position falls inside a group.
        // With the groups above, position 4 gives the empty row of group 1, and position 5 gives
        // the header of group 2.
        for (int group = 0; group < getGroupCount(); group++) {
            if (position == 0) {
                return new int[]{TYPE_HEADER, group, -1};
            }
            position--;
            int rows = getRowCountAfterHeader(group);
            if (position < rows) {
                // The empty row is chosen by the item count, matching getRowCountAfterHeader,
                // which gives one row only to itemless groups.
                return getItemCountInGroup(group) == 0 ? new int[]{TYPE_EMPTY, group, -1} : new int[]{TYPE_ITEM, group, position};
            }
            position -= rows;
        }
        // Reached when the position is at or past the total row count.
        throw new IndexOutOfBoundsException("No row at this position");
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed on as the header or empty type argument. Any other type,
        // TYPE_ITEM included, goes to onCreateItemHolder.
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderHolder(parent, viewType);
        } else if (viewType == TYPE_EMPTY) {
            return onCreateEmptyHolder(parent, viewType);
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is located again here, because RecyclerView asks for the type and the
        // binding in separate calls.
        int[] row = locate(position);
        if (row[0] == TYPE_HEADER) {
            onBindHeaderHolder(holder, row[1]);
        } else if (row[0] == TYPE_EMPTY) {
            onBindEmptyHolder(holder, row[1]);
        } else {
            onBindItemHolder(holder, row[1], row[2]);
        }
    }
}
