/*
 * Binds tickets into rows of the ticketlist layout and narrows them with a text query. tickets is
 * the list the rows show; the filter from getFilter replaces it with the matching subset and keeps
 * the list it first saw in ticketsSearch, so each query runs against that full set. A tap on a row
 * passes that row's Ticket to the QueryListener, so setListener has to be called before rows can
 * be tapped.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's tickets (category, description, date) and filters them by category or
 * description. A row tap goes to the listener.
 */
public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.VersionViewHolder> implements Filterable {
    Context context;
    /**
     * The list the rows show. It is replaced by each filter result and may be null, which
     * getItemCount treats as no rows.
     */
    List<Ticket> tickets;
    /**
     * Null until the first filtering; from then on it holds the list as it was at that moment and
     * is never reassigned.
     */
    private List<Ticket> ticketsSearch;
    private QueryListener listener;

    public TicketAdapter(Context context, List<Ticket> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticketlist, parent, false);
        return new VersionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final VersionViewHolder holder, final int position) {
        // Final so the click handler below keeps the ticket of this row even after the holder is
        // reused for another position.
        final Ticket ticket = tickets.get(position);
        holder.textCategory.setText(ticket.getCategoryname());
        holder.textDescription.setText(ticket.getDescription());
        holder.textDate.setText(ticket.getCreated_at());
        // A new click listener is set on every bind, so a recycled row always reports the ticket
        // it currently shows.
        holder.wholeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClickListener(ticket);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (tickets == null) return 0;
        return tickets.size();
    }

    public void setListener(QueryListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<Ticket> filteredList = new ArrayList<>();
                // Keep the full list on the first search; later searches filter it, not the last result.
                if (ticketsSearch == null) {
                    ticketsSearch = tickets;
                }
                // Both the query and the fields are lower-cased, so the match ignores case: the
                // query "tax" matches the category "Tax Token". An empty query matches every
                // ticket, because contains("") is true, which brings back the full list.
                String text = charSequence.toString().toLowerCase();
                for (Ticket ticket : ticketsSearch) {
                    if (ticket.getCategoryname().toLowerCase().contains(text)
                            || ticket.getDescription().toLowerCase().contains(text)) {
                        filteredList.add(ticket);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter calls this on the main thread after performFiltering has run in the
                // background, so the list swap and the refresh happen together on the UI thread.
                tickets = (List<Ticket>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Implemented by the screen that owns the list to react to a row tap.
     */
    public interface QueryListener {
        void onRowClickListener(Ticket ticket);
    }

    /**
     * Looks up the row's views once per holder so binding only sets text.
     */
    public class VersionViewHolder extends RecyclerView.ViewHolder {
        TextView textCategory, textDescription, textDate;
        LinearLayout wholeRow;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            textCategory = itemView.findViewById(R.id.textCategory);
            textDescription = itemView.findViewById(R.id.textDescription);
            textDate = itemView.findViewById(R.id.textDate);
            wholeRow = itemView.findViewById(R.id.wholeRow);
        }
    }
}
