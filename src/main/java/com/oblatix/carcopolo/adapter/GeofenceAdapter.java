/*
 * Shows geofences in a searchable list and passes edit-icon and row taps to a
 * GeofenceAdapterListener given through setListener. Binding fills the name and address and a
 * radius label such as "Radius: 150m", and hides the edit icon when the adapter was built for
 * route use. getFilter saves the first list it sees in geofencesSearch as the full set. Each
 * search then replaces geofences with the matches taken from that set, so every later query starts
 * from the full list rather than from the previous result.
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
import com.oblatix.carcopolo.model.Geofence;

import java.util.ArrayList;
import java.util.List;

public class GeofenceAdapter extends RecyclerView.Adapter<GeofenceAdapter.VersionViewHolder> implements Filterable
{

    Context context;
    List<Geofence> geofences;
    /**
     * Stays null until the first filter run; from then on it holds the full list that every search
     * is matched against.
     */
    private List<Geofence> geofencesSearch;
    private GeofenceAdapterListener listener;
    /**
     * Set by the constructor; when true, binding hides the edit icon on the row.
     */
    boolean isRoute=false;

    public GeofenceAdapter(Context context, List<Geofence> geofences,boolean isRoute)
    {
        this.context = context;
        this.geofences = geofences;
        this.isRoute = isRoute;

    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geofencelist, viewGroup, false);
        return new VersionViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final VersionViewHolder versionViewHolder, final int i)
    {
        final Geofence geofence = geofences.get(i);
        versionViewHolder.textName.setText(geofence.getName());
        versionViewHolder.textAddress.setText(geofence.getAddress());
        versionViewHolder.textRadius.setText("Radius: "+geofence.getRadius()+"m");
        if (isRoute)
            versionViewHolder.imgAction.setVisibility(View.GONE);
        // Both listeners look the item up with getAdapterPosition at click time rather than
        // capturing i, so a click reads the list as it is when the tap happens, even after a
        // filter has swapped it.
        versionViewHolder.imgAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onEditListener(geofences.get(versionViewHolder.getAdapterPosition()));
            }
        });

        versionViewHolder.wholeRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onRowClickListener(geofences.get(versionViewHolder.getAdapterPosition()));
            }
        });
    }


    @Override
    public int getItemCount()
    {
        if (geofences ==null)
            return 0;
        else
            return geofences.size();
    }


    /**
     * Must be called before any row can be tapped, because both click handlers call the listener
     * directly.
     */
    public void setListener(GeofenceAdapterListener listener)
    {
        this.listener = listener;
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder
    {

        private Geofence currentItem;
        LinearLayout wholeRow;
        ImageView imgAction;
        TextView textName,textRadius,textAddress;


        public VersionViewHolder(View view)
        {
            super(view);
            textName = view.findViewById(R.id.textName);
            textRadius = view.findViewById(R.id.textRadius);
            textAddress = view.findViewById(R.id.textAddress);
            imgAction = view.findViewById(R.id.imgAction);
            wholeRow = view.findViewById(R.id.predictedRow);

        }


    }

    /**
     * Both callbacks receive the Geofence itself, not a position, so callers need not map a
     * filtered row back to the full list.
     */
    public interface GeofenceAdapterListener
    {
        void onEditListener(Geofence geofence);


        void onRowClickListener(Geofence geofence);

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
                ArrayList<Geofence> houses = new ArrayList<>();
                // The first call saves the list shown at that moment; because later calls skip
                // this step, later queries keep matching against that original set.
                if(geofencesSearch==null)
                    geofencesSearch =geofences;
                if (charSequence != null)
                {
                    if (geofencesSearch !=null && geofencesSearch.size()>0)
                    {
                        for (final Geofence mWords : geofencesSearch)
                        {
                            // Case-insensitive substring match on the name, so the query "ho"
                            // matches "Home" and "Shop"; an empty query matches every name and
                            // brings back the full list.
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
                // Replaces only the shown list with the matches; geofencesSearch still holds the
                // full set for the next query.
                geofences = (ArrayList<Geofence>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
