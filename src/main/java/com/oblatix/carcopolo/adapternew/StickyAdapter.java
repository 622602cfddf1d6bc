package com.oblatix.carcopolo.adapternew;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into sections, each opened by a header row. StickyHeaderItemDecorator
 * keeps the header of the top row's section pinned over the list: it makes one header holder with
 * onCreateHeaderViewHolder and binds it to the header row that getHeaderPositionForItem names.
 */
public abstract class StickyAdapter<SVH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /** The adapter position of the header row of the section holding itemPosition. */
    public abstract int getHeaderPositionForItem(int itemPosition);

    public abstract void onBindHeaderViewHolder(SVH holder, int headerPositionForItem);

    public abstract SVH onCreateHeaderViewHolder(ViewGroup parent);
}
