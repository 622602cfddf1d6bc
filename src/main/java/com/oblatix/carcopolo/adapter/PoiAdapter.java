/*
 * Shows a list of Poi rows in a RecyclerView, each giving a name and an address, and lets the list
 * be narrowed by a case-insensitive name search. onCreateViewHolder inflates the poilist layout,
 * the holder looks up its views once, and onBindViewHolder fills them and wires two taps to the
 * listener given through setListener. getFilter searches a snapshot taken on its first run and, on
 * publish, swaps the shown list for the matches and redraws every row. setListener must be called
 * before any row is tapped, because both click handlers call the listener directly.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Poi;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter<PoiAdapter.VersionViewHolder> implements Filterable {
    Context context;
    /**
     * List currently on screen. The filter replaces it with its match list, so an index passed to
     * the listener refers to this list as it stood when the row was bound.
     */
    List<Poi> poiModels;
    private PoiAdapterListener listener;
    /**
     * Full list to search, taken from poiModels on the first filter run and kept afterwards, so
     * each new query searches every item and not just the previous matches.
     */
    private List<Poi> poiModelSearch;


    public PoiAdapter(Context context, List<Poi> poiModels) {
        this.context = context;
        this.poiModels = poiModels;
    }

    @Override
    public VersionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.poilist, parent, false);
        return new VersionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VersionViewHolder holder, final int position) {
        Poi poi = poiModels.get(position);

        holder.textName.setText(poi.getName());
        holder.textAddress.setText(poi.getAddress());
        // The edit icon reports only the index, while the whole-row tap below hands over the Poi
        // object itself.
        holder.imgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onEditListener(position);
            }
        });

        holder.wholeRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                listener.onRowClickListener(poiModels.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (poiModels == null) {
            return 0;
        }
        return poiModels.size();
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder {
        TextView textName, textAddress;
        ImageView imgAction;
        LinearLayout wholeRow;

        public VersionViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textName);
            textAddress = itemView.findViewById(R.id.textAddress);
            imgAction = itemView.findViewById(R.id.imgAction);
            wholeRow = itemView.findViewById(R.id.predictedRow);
        }

    }

    public void setListener(PoiAdapterListener listener) {

        this.listener = listener;
    }
    public Filter getFilter()

    {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List<Poi> filteredArrayNames = new ArrayList<>();


                if (poiModelSearch == null) {
                    poiModelSearch = poiModels;
                }
                // With a null query the results keep no values and a count of 0, so publishResults
                // sets the shown list to null and getItemCount then reports 0.
                if (charSequence != null)
                {
                    if (poiModelSearch != null && poiModelSearch.size() > 0) {
                        for (Poi g : poiModelSearch)
                        {
                            // Substring test on the lower-cased name and query: "cafe" matches
                            // "Blue Cafe", and an empty query matches every item, which brings
                            // back the full list.
                            if (g.getName().toLowerCase().contains(charSequence.toString().toLowerCase()))
                                filteredArrayNames.add(g);
                        }
                    }

                    results.values = filteredArrayNames;
                    results.count = filteredArrayNames.size();
                }

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                int size = filterResults.count;
                // Runs on the UI thread after performFiltering, and because the whole list is
                // swapped, every row is redrawn rather than single items updated.
                poiModels = (ArrayList<Poi>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Callbacks for the screen that owns the list: one gets the tapped row's index for editing,
     * the other the tapped Poi.
     */
    public interface PoiAdapterListener {
        void onEditListener(int position);

        void onRowClickListener(Poi person);

    }


}
