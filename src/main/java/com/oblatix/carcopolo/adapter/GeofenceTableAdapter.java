/*
 * Fills a table with geofence report rows, showing each row's zone-in and zone-out values, its
 * duration, its name and its position as "lat,lng". The position cell is underlined, and tapping
 * it opens MapActivity with that row's latitude and longitude passed as "lat" and "lng" extras.
 * Rows are filled in onBindViewHolder from the list passed to the constructor, and a null list
 * shows no rows.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.MapActivity;
import com.oblatix.carcopolo.model.GeofenceReport;

import java.util.List;

public class GeofenceTableAdapter extends RecyclerView.Adapter<GeofenceTableAdapter.VersionViewHolder>
{
    Context context;
    List<GeofenceReport> deviceDataList;
    String letter;

    public GeofenceTableAdapter(Context context, List<GeofenceReport> deviceDataList)
    {
        this.context = context;
        this.deviceDataList = deviceDataList;
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geofence_table_list, viewGroup, false);
        return new VersionViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final VersionViewHolder versionViewHolder, final int i)
    {
        final GeofenceReport deviceData = deviceDataList.get(i);
        versionViewHolder.textZoneIn.setText(deviceData.getZonein());
        versionViewHolder.textZoneOut.setText(deviceData.getZoneout());
        versionViewHolder.textDuration.setText(deviceData.getDuration());
        versionViewHolder.textName.setText(deviceData.getName());
        // Joins the two doubles with Java's default formatting, for example "12.5,77.25";
        // getPosition must not return null for any row.
        versionViewHolder.textPosition.setText(deviceData.getPosition().latitude+","+deviceData.getPosition().longitude);
        // OR-ing the underline bit keeps the view's other paint flags, and setting it again on a
        // rebind changes nothing.
        versionViewHolder.textPosition.setPaintFlags(versionViewHolder.textPosition.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        // The listener captures this bind's deviceData and is replaced whenever the holder is
        // rebound, so a recycled row opens its current item's position.
        versionViewHolder.textPosition.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, MapActivity.class);
                intent.putExtra("lat",deviceData.getPosition().latitude);
                intent.putExtra("lng",deviceData.getPosition().longitude);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity,
                // where Android otherwise throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }
    @Override
    public int getItemCount()
    {

        if (deviceDataList == null)
            return 0;
        return deviceDataList.size();
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * All five cell views are found once, when the holder is created, so that binding only
         * sets their text.
         */
        TextView textZoneIn, textZoneOut, textDuration, textName, textPosition;


        public VersionViewHolder(View view)
        {
            super(view);
            textZoneIn = view.findViewById(R.id.textZoneIn);
            textZoneOut = view.findViewById(R.id.textZoneOut);
            textDuration = view.findViewById(R.id.textDuration);
            textName = view.findViewById(R.id.textName);
            textPosition = view.findViewById(R.id.textPosition);

        }
    }

}
