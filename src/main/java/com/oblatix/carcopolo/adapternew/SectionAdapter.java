/*
 * Shows a flat list of Section rows in which each day's HEADER row is followed by that day's
 * events. Header rows show the day taken from their Alert's key, and event rows show the alert's
 * name and time of day. A tap on an event hands its Alert to the listener. As a StickyAdapter it
 * also tells StickyHeaderItemDecorator which header row covers any position and builds and binds
 * that pinned header with the same layout as inline headers.
 */
package com.oblatix.carcopolo.adapternew;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Alert;
import com.oblatix.carcopolo.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a flat list of Section rows (events under their day headers) with a sticky day header:
 * HEADER rows show their day, the other rows an event's name and time; tapping an event hands it
 * to the listener.
 */
public class SectionAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Filled directly by the caller. Each event has to come after the HEADER of its day, because
     * getHeaderPositionForItem searches upward for it.
     */
    public List<Section> items = new ArrayList<>();
    private SectionAdapterListener listener;

    public interface SectionAdapterListener {
        void onRowClickListener(Alert alert);
    }

    public void setListener(SectionAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType comes from getItemViewType, so it is the Section's own type().
        if (viewType == Section.HEADER)
            return new HeaderViewholder(inflater.inflate(R.layout.view_list_item_header, parent, false));
        return new ItemViewHolder(inflater.inflate(R.layout.view_list_item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Alert alert = items.get(position).getAlert();
        // Header rows use the same binding as the pinned header, so both show the same text.
        if (holder instanceof HeaderViewholder) {
            onBindHeaderViewHolder(holder, position);
            return;
        }
        ItemViewHolder item = (ItemViewHolder) holder;
        item.textName.setText(alert.getName());
        // created_at arrives as "yyyy-MM-dd HH:mm:ss" and only its "HH:mm:ss" part is shown,
        // because the header already gives the day.
        item.textTime.setText(DateUtils.convertOneDateFormatToAnother(alert.getCreated_at(), "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
        // The captured alert is this row's, and the listener is checked at tap time, so it can be
        // set after binding.
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onRowClickListener(alert);
            }
        });
    }

    @Override
    public int getItemViewType(int index) {
        // The Section's type drives both which layout is inflated and which holder class binds it.
        return items.get(index).type();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The nearest HEADER row at or above the item. */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int position = itemPosition;
        while (position > 0 && items.get(position).type() != Section.HEADER) position--;
        return position;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerPositionForItem) {
        ((HeaderViewholder) holder).textView.setText(DateUtils.convertOneDateFormatToAnother(items.get(headerPositionForItem).getAlert().getKey(), "yyyy-MM-dd", "MMM dd, yyyy"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // createViewHolder goes through onCreateViewHolder with HEADER, so the pinned header is an
        // ordinary HeaderViewholder.
        return createViewHolder(parent, Section.HEADER);
    }

    /**
     * Holds the title view of both inline and pinned headers.
     */
    public static class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;

        HeaderViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.titleTextView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textName, textTime;

        ItemViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textName);
            textTime = itemView.findViewById(R.id.textTime);
        }
    }
}
