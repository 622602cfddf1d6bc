/*
 * Lists alert items by name in a searchable RecyclerView and passes taps to a
 * GeofenceAdapterListener given through setListener. A tap on the edit icon reports a position in
 * the full list, while a tap on the row hands over an Alertitem taken from the list currently
 * shown. The first filter call saves the full list in geofencesSearch. Each query then rebuilds
 * the shown list from that saved list by a case-insensitive match on the name.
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
import com.oblatix.carcopolo.model.Alertitem;

import java.util.ArrayList;
import java.util.List;

public class GeofenceAlertListAdapter extends RecyclerView.Adapter<GeofenceAlertListAdapter.VersionViewHolder> implements Filterable
{

    Context context;
    List<Alertitem> geofences;
    /**
     * Null until the first filter run; after that it holds the full list, both for later searches
     * and for mapping a shown item back to its full-list index in the edit callback.
     */
    private List<Alertitem> geofencesSearch;
    private GeofenceAdapterListener listener;

    public GeofenceAlertListAdapter(Context context, List<Alertitem> geofences)
    {
        this.context = context;
        this.geofences = geofences;
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geofence_alert_list_row, viewGroup, false);
        return new VersionViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final VersionViewHolder versionViewHolder, final int i)
    {
        // The click handlers below capture this item and the bound index i, not the position at
        // click time.
        final Alertitem geofence = geofences.get(i);
        versionViewHolder.textName.setText(geofence.getName());
        versionViewHolder.imgAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes the item's index in the full list, which a search filter leaves in
                // geofencesSearch.
                listener.onEditListener(geofencesSearch == null ? i : geofencesSearch.indexOf(geofence));
            }
        });

        // Reads geofences at click time using the index i from bind time, so it hands over the
        // item at that index in whatever list is shown when the tap happens.
        versionViewHolder.wholeRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onRowClickListener(geofences.get(i));
            }
        });
    }


    @Override
    public int getItemCount()
    {
        if ( geofences==null)
            return 0;
        else
            return  geofences.size();
    }


    public void setListener(GeofenceAdapterListener listener)
    {
        this.listener = listener;
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder
    {

        LinearLayout wholeRow;
        ImageView imgAction;
        TextView textName;


        public VersionViewHolder(View view)
        {
            super(view);
            textName = view.findViewById(R.id.textName);
            imgAction = view.findViewById(R.id.imgAction);
            wholeRow = view.findViewById(R.id.predictedRow);

        }


    }

    /**
     * The position from onEditListener refers to the list passed to the constructor, because
     * geofencesSearch is copied from that list before any filter has replaced geofences; if equal
     * items appear twice, indexOf gives the first one's position.
     */
    public interface GeofenceAdapterListener
    {
        void onEditListener(int position);


        void onRowClickListener(Alertitem alertitem);

    }


    @Override
    public Filter getFilter()
    {
        return new Filter()
        {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                FilterResults results = new FilterResults();
                ArrayList<Alertitem> houses = new ArrayList<>();
                if(geofencesSearch==null)
                    geofencesSearch = geofences;
                if (charSequence != null)
                {
                    if (geofencesSearch != null && geofencesSearch.size()>0)
                    {
                        // Matching ignores case and looks for the query anywhere in the name, so
                        // "gate" matches "North Gate"; an empty query keeps every item.
                        for (final Alertitem mWords : geofencesSearch)
                        {
                            if (mWords.getName().toLowerCase().contains(charSequence.toString().toLowerCase())  )
                                houses.add(mWords);
                        }
                    }
                    results.values = houses;
                    results.count = houses.size();
                }
                return results;
            }

            @Override
            protected void publishResults(final CharSequence charSequence, final FilterResults results)
            {
                final int count = results.count;
                // Only the shown list is swapped for the matches; geofencesSearch keeps the full
                // list, which later queries and the edit callback's indexOf depend on.
                geofences = (ArrayList<Alertitem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
