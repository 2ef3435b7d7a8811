package com.brinedor.fotoime.adapter;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import java.util.List;

/**
 * Turns sections into one flat list. Each section shown takes one header position followed by its
 * items. Header positions are worked out only in getItemCount, so every lookup relies on
 * getItemCount having run after the data changed.
 */
public abstract class SectionedGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Maps a header's flat position to its section index. ArrayMap orders keys by hash code, and
     * an Integer's hash is its own value. Iteration therefore runs in ascending position order,
     * which findSectionIndex depends on.
     */
    private final ArrayMap<Integer, Integer> sectionPositions = new ArrayMap<>();

    /**
     * Whether empty sections are shown or not
     */
    private boolean showEmptySections;

    private GridLayoutManager layoutManager;

    // Helpers

    /**
     * Determines if a position represents a section header or not
     *
     * @param position The (flattened) position to check
     * @return True if the position contains a section header, false otherwise
     */
    public final boolean isSectionHeader(int position) {
        return sectionPositions.get(position) != null;
    }

    /**
     * Lets section headers and the items of even sections span the whole row.
     */
    public final void setGridLayoutManager(final GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager == null) {
            return;
        }
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isSectionHeader(position)) {
                    // With 3 columns, a header returns 3, an item of section 0 returns 3, and an
                    // item of section 1 returns getItemSpanSize, which is 1 by default.
                    return layoutManager.getSpanCount();
                }
                int[] indices = findSectionIndex(position);
                final int index = indices[0];
                final int relativePos = position - (index + 1);
                if (index % 2 == 0) {
                    return layoutManager.getSpanCount();
                }

                return getItemSpanSize(layoutManager.getSpanCount(), index, indices[1], relativePos);
            }
        });
    }

    /**
     * By default each item takes a single column.
     */
    protected int getItemSpanSize(int columns, int section, int position, int relativeitemPosition) {
        return 1;
    }

    /**
     * Find the section index given a flattened position
     *
     * @param position The flattened position that we should determine the
     *                 section index by
     * @return The index of the section and the position within that section
     */
    private int[] findSectionIndex(int position) {
        // Keeps the last header position before the given position. With section sizes 2 and 3,
        // headers sit at 0 and 3, so position 5 gives {1, 1}. Callers must not pass a header
        // position. At or before the first header, c stays -1, the map lookup returns null, and
        // unboxing throws NullPointerException.
        synchronized (this.sectionPositions) {
            Integer c = -1;
            for (Integer p : this.sectionPositions.keySet()) {
                if (position <= p) {
                    break;
                }
                c = p;
            }
            return new int[]{
                    this.sectionPositions.get(c),
                    position - c - 1
            };
        }
    }

    // Implementation details

    /**
     * Get the total amount of sections for the contents of this adapter
     *
     * @return The total amount of sections that should be shown in this adapter
     */
    public abstract int getSectionCount();

    /**
     * Get the amount of items in the passed section index
     *
     * @param section The index of the section to get the item count for
     * @return The amount of items in the section
     */
    public abstract int getItemCountInSection(int section);

    @Override
    public final int getItemCount() {
        // Rebuilt from scratch on every call, so the section counts must already be valid whenever
        // RecyclerView asks for the item count.
        this.sectionPositions.clear();
        int total = 0;
        for (int i = 0; i < this.getSectionCount(); i++) {
            int s = this.getItemCountInSection(i);
            // Empty sections take no header unless they are shown. With sizes 2, 0 and 3, headers
            // land at 0 (section 0) and 3 (section 2), and the total is 7.
            if (this.showEmptySections || s > 0) {
                this.sectionPositions.put(total, i);
                total += s + 1;
            }
        }
        return total;
    }

    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        if (this.isSectionHeader(position)) {
            return this.getSectionHeaderViewType(this.sectionPositions.get(position));
        }
        int[] sec = this.findSectionIndex(position);

        return this.getItemViewTypeForSection(sec[0], sec[1], position - (sec[0] + 1));
    }

    /**
     * Should return the viewtype integer belonging to a particular section his
     * header.
     *
     * @param section The index of the section that will use these viewholders
     * @return An integer value that identifies the type of the view for a header
     */
    public int getSectionHeaderViewType(int section) {
        return -2;
    }

    /**
     * Should return a item view type integer that will be used by the RecyclerView
     * to instantiate the right type of viewholder.
     *
     * @param section              The section index that the viewtype needs to be determined for
     * @param relativePosition     The relative position within the section
     * @param absolutePositionHint The absolute position (hint) in the RecyclerView
     * @return The view type integer for this viewtype
     */
    public int getItemViewTypeForSection(int section, int relativePosition, int absolutePositionHint) {
        return -1;
    }

    /**
     * This should perform any view manipulation for a particular section header;
     * no callback is performed, but when this call returns, the views should
     * be properly updated to show the contents of the section header at the
     * given index.
     *
     * @param holder  The ViewHolder to use to display the header
     * @param section The index of the section to display in the header
     */
    public abstract void bindSectionHeader(VH holder, int section);

    /**
     * This should perform any view manipulation for a particular item;
     * no callback is performed, but when this call returns, the views should
     * be properly updated to show the contents of the item at the given
     * section and position within that section.
     *
     * @param holder          The ViewHolder to use to display the item
     * @param section         The index of the section that the item belongs to
     * @param position        The relative position of the item within the section
     * @param absolutePostion The absolute postion of the item within the whole adapter
     */
    public abstract void bindItem(VH holder, int section, int position, int absolutePostion);

    /**
     * Delegates the call to either {@link #bindSectionHeader(RecyclerView.ViewHolder, int)}
     * or {@link #bindItem(RecyclerView.ViewHolder, int, int, int)}, depending on whether
     * the passed position is a section header.
     *
     * @param holder The ViewHolder to bind the contents to
     * @param pos    The position of the view to bind
     */
    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int pos) {
        // Only staggered-grid params carry full span. Headers span the whole row and items do not.
        StaggeredGridLayoutManager.LayoutParams lp = null;
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }
        if (this.isSectionHeader(pos)) {
            if (lp != null) {
                lp.setFullSpan(true);
            }
            this.bindSectionHeader(holder, this.sectionPositions.get(pos));
            return;
        }
        if (lp != null) {
            lp.setFullSpan(false);
        }
        int[] sec = this.findSectionIndex(pos);
        int relativePosition = pos - (sec[0] + 1);
        this.bindItem(holder, sec[0], sec[1], relativePosition);
        // The layout params are applied after bindItem, and only for items.
        if (lp != null) {
            holder.itemView.setLayoutParams(lp);
        }
    }

    /**
     * The superclass passes this call on to the two-argument onBindViewHolder, so payloads are
     * ignored and every partial update becomes a full rebind.
     */
    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }
}
