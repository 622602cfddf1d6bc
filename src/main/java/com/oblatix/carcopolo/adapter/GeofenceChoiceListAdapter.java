/*
 * Shows GeofenceChoice items as checkboxes and keeps each item's checked flag in step with its
 * box, so the caller can read the selection back from its own list. Binding sets the label,
 * installs a click handler that flips the model flag and the box together, and then sets the box
 * from the flag.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.GeofenceChoice;

import java.util.List;

public class GeofenceChoiceListAdapter extends RecyclerView.Adapter<GeofenceChoiceListAdapter.VersionViewHolder>
{

    Context context;
    List<GeofenceChoice> geofences;

    public GeofenceChoiceListAdapter(Context context, List<GeofenceChoice> geofences)
    {
        this.context = context;
        this.geofences = geofences;

    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geofencelist_for_alert_settings, viewGroup, false);
        return new GeofenceChoiceListAdapter.VersionViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final VersionViewHolder versionViewHolder, final int i)
    {
        final GeofenceChoice geofence = geofences.get(i);
        versionViewHolder.checkName.setText(geofence.getName());
        // A CheckBox toggles itself before its click listener runs; this handler then sets both
        // the box and the flag from the inverted model value, so the model decides the final
        // state.
        versionViewHolder.checkName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (geofence.isChecked())
                {
                    versionViewHolder.checkName.setChecked(false);
                    geofence.setChecked(false);
                }
                else
                {
                    versionViewHolder.checkName.setChecked(true);
                    geofence.setChecked(true);
                }
            }
        });
        // Runs on every bind so that a recycled checkbox shows this item's flag rather than the
        // one from the row it last held.
        if (geofence.isChecked())
            versionViewHolder.checkName.setChecked(true);
        else
            versionViewHolder.checkName.setChecked(false);
    }


    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        if (geofences ==null)
            return 0;
        else
            return geofences.size();
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder
    {

        CheckBox checkName;


        public VersionViewHolder(View view)
        {
            super(view);
            checkName = view.findViewById(R.id.checkName);

        }


    }

}
