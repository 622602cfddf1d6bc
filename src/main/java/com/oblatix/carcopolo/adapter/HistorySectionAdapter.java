/*
 * Renders a flat list of HistorySection entries as a history list with sticky date headers. Each
 * entry's type() picks the row layout and holder, and its sectionPosition() is the index of the
 * header entry that row belongs to. StickyAdapter asks getHeaderPositionForItem for that index,
 * builds the pinned header through onCreateHeaderViewHolder, and fills it with
 * onBindHeaderViewHolder, which reads that header entry's key. Callers fill the public items list
 * and must notify the adapter themselves, because nothing here watches the list for changes.
 */
package com.oblatix.carcopolo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapternew.HistorySection;
import com.oblatix.carcopolo.adapternew.StickyAdapter;
import com.oblatix.carcopolo.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistorySectionAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Backing list for every callback; each entry's sectionPosition must be an index in this same
     * list that holds a HEADER entry.
     */
    public List<HistorySection> items = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder class chosen here is what onBindViewHolder later casts to, so both if-chains
        // must stay in step; any type other than the four named ones gets an ItemViewHolder over
        // the end-row layout.
        RecyclerView.ViewHolder viewHolder;
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        if (viewType == HistorySection.HEADER)
            viewHolder = new HeaderViewholder(layoutInflater.inflate(R.layout.view_list_item_header, parent, false));
        else if (viewType == HistorySection.ITEM_DISTANT)
            viewHolder = new DistantViewHolder(layoutInflater.inflate(R.layout.view_list_history_distant, parent, false));

        else if (viewType == HistorySection.ITEM_START)
            viewHolder = new ItemViewHolder(layoutInflater.inflate(R.layout.view_list_history_item, parent, false));
        else if (viewType == HistorySection.ITEM_END)
            viewHolder = new ItemEnViewHolder(layoutInflater.inflate(R.layout.history_list_item_end, parent, false));
        else viewHolder = new ItemViewHolder(layoutInflater.inflate(R.layout.history_list_item_end, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = items.get(position).type();
        int headerId = items.get(position).sectionPosition();


        // Header rows show the key converted from year-month-day to a month-name pattern. Start
        // and end rows show the name and the time part of created_at, which must be in
        // day-month-year hours:minutes:seconds form. Any other type writes a fixed label into its
        // ItemViewHolder.
        if (viewType == HistorySection.HEADER) {
            ((HeaderViewholder) holder).textView.setText(DateUtils.convertOneDateFormatToAnother(items.get(position).getHistoryItem().getKey(), "yyyy-MM-dd", "MMM dd, yyy"));
        } else if (viewType == HistorySection.ITEM_START) {
            System.out.println("H Pos " + items.get(position).getHistoryItem().getCreated_at());
            ((ItemViewHolder) holder).textStart.setText(items.get(position).getHistoryItem().getName());
            ((ItemViewHolder) holder).textDateStart.setText(DateUtils.convertOneDateFormatToAnother(items.get(position).getHistoryItem().getCreated_at(), "dd-MM-yyyy HH:mm:ss", "HH:mm:ss"));
        } else if (viewType == HistorySection.ITEM_END) {
            ((ItemEnViewHolder) holder).textEnd.setText(items.get(position).getHistoryItem().getName());
            ((ItemEnViewHolder) holder).textDatetEnd.setText(DateUtils.convertOneDateFormatToAnother(items.get(position).getHistoryItem().getCreated_at(), "dd-MM-yyyy HH:mm:ss", "HH:mm:ss"));
        } else if (viewType == HistorySection.ITEM_DISTANT) {
            ((DistantViewHolder) holder).textDistant.setText(items.get(position).getHistoryItem().getName());
        }
        else {
            ((ItemViewHolder) holder).textStart.setText("Custom header");
        }
    }

    @Override
    public int getItemViewType(int index) {
        return items.get(index).type();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        return items.get(itemPosition).sectionPosition();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerPositionForItem) {
        // headerPositionForItem indexes items directly and the holder is cast to HeaderViewholder,
        // so the entry there must be a HEADER whose key is a year-month-day date.
        System.out.println("H Pos " + headerPositionForItem);
        ((HeaderViewholder) holder).textView.setText(DateUtils.convertOneDateFormatToAnother(items.get(headerPositionForItem).getHistoryItem().getKey(), "yyyy-MM-dd", "MMM dd, yyy"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // createViewHolder calls onCreateViewHolder with the HEADER type, so pinned headers reuse
        // the inline header layout and holder.
        return createViewHolder(parent, HistorySection.HEADER);
    }

    /**
     * Parses key as a year-month-day date and returns DateUtils.dateDifferenceLog of it against
     * the moment one day after now; a key that fails to parse prints its stack trace and yields
     * the empty string.
     */
    public String getDate(String key) {
        String name = "";

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentdate = timeStampFormat.format(cal.getTime());
        try {
            name = DateUtils.dateDifferenceLog(timeStampFormat.parse(key), cal.getTime());
            System.out.println("namedate " + name);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return name;

    }

    public static class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;

        HeaderViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.titleTextView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textStart;
        TextView textDateStart;


        ItemViewHolder(View itemView) {
            super(itemView);
            textStart = itemView.findViewById(R.id.textStart);
            textDateStart = itemView.findViewById(R.id.textDateStart);


        }
    }

    public static class DistantViewHolder extends RecyclerView.ViewHolder {
        TextView textDistant;


        DistantViewHolder(View itemView) {
            super(itemView);
            textDistant = itemView.findViewById(R.id.textDistant);


        }
    }

    public static class ItemEnViewHolder extends RecyclerView.ViewHolder {
        TextView textEnd;
        TextView textDatetEnd;


        ItemEnViewHolder(View itemView) {
            super(itemView);
            // Looks up the same view ids as ItemViewHolder, so the end-row layout must define
            // textStart and textDateStart.
            textEnd = itemView.findViewById(R.id.textStart);
            textDatetEnd = itemView.findViewById(R.id.textDateStart);


        }
    }

}
