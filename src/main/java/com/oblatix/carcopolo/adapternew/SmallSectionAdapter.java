/*
 * Variant of SectionAdapter that changes only how view holders are created: for Section.HEADER it
 * inflates the header layout and halves its height, and every other view type is built by the
 * superclass. Binding and the rest of the list behaviour stay with SectionAdapter.
 */
package com.oblatix.carcopolo.adapternew;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;

public class SmallSectionAdapter extends SectionAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case Section.HEADER:
                // Header rows are shown at half their normal height
                final SectionAdapter.HeaderViewholder firstViewHolder =
                        new SectionAdapter.HeaderViewholder(inflater.inflate(R.layout.view_list_item_header, parent, false));
                ViewGroup.LayoutParams layout = firstViewHolder.itemView.getLayoutParams();
                // Halving assumes the layout gives a fixed pixel height; integer division turns 96
                // px into 48 and an odd 101 px into 50.
                layout.height /= 2;
                firstViewHolder.itemView.setLayoutParams(layout);
                return  firstViewHolder;


            default:
                return super.onCreateViewHolder(parent, viewType);

        }
    }
}
