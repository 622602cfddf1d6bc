/*
 * Draws the header of the topmost visible row's section above the list, reusing one holder made by
 * onCreateHeaderViewHolder. It rebinds and re-measures that holder only when the header position
 * changes, or after the adapter reports a full data change. While drawing, it finds the first
 * visible row of a later section and shifts the header up by how far that row overlaps it.
 */
package com.oblatix.carcopolo.adapternew;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the top row's section over a RecyclerView whose adapter is a StickyAdapter;
 * the first row of the next section pushes it up as it scrolls in.
 */
public class StickyHeaderItemDecorator extends RecyclerView.ItemDecoration {

    /**
     * Raw type, so the header holder can be passed back to onBindHeaderViewHolder without knowing
     * its class.
     */
    private final StickyAdapter adapter;
    /**
     * Created lazily on the first draw and then reused for every section.
     */
    private RecyclerView.ViewHolder header;
    /**
     * The adapter position the header holder is bound to. NO_POSITION forces a rebind and
     * re-measure on the next draw.
     */
    private int boundPosition = RecyclerView.NO_POSITION;

    public StickyHeaderItemDecorator(StickyAdapter adapter) {
        this.adapter = adapter;
        // New data may put another day at a position already bound: bind again.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                boundPosition = RecyclerView.NO_POSITION;
            }
        });
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // An empty list has no top row and no header to draw.
        if (parent.getChildCount() == 0) return;
        int top = parent.getChildAdapterPosition(parent.getChildAt(0));
        // The top child can be a view that is animating out and has no adapter position; nothing
        // is drawn then.
        if (top == RecyclerView.NO_POSITION) return;
        int headerPosition = adapter.getHeaderPositionForItem(top);
        if (header == null) header = adapter.onCreateHeaderViewHolder(parent);
        View view = header.itemView;
        // Binding and measuring only when the section changes keeps layout work out of every
        // frame.
        if (headerPosition != boundPosition) {
            adapter.onBindHeaderViewHolder(header, headerPosition);
            boundPosition = headerPosition;
            // Exactly the list's width, with unspecified height, so the header takes its natural
            // height. It is laid out at 0,0 and moved only by the canvas.
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int offset = 0;
        // Starts at the second child and stops at the first row whose header differs. With a 60 px
        // header and that row's top at 40, the offset is -20 and the header is drawn 20 px higher.
        // At a top of 100 the min clamps the offset to 0.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getHeaderPositionForItem(position) != headerPosition) {
                offset = Math.min(0, child.getTop() - view.getHeight());
                break;
            }
        }
        // Save and restore keep the translation from affecting whatever is drawn after this
        // decoration.
        canvas.save();
        canvas.translate(0, offset);
        view.draw(canvas);
        canvas.restore();
    }
}
