/*
 * Shows over-speed reports as table rows with start, end, duration, speed and position, and opens
 * MapActivity at the position that is tapped. The position cell shows the coordinate as plain
 * text, underlined to read as a link. Its click handler sends latitude and longitude as lat and
 * lng extras.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.MapActivity;
import com.oblatix.carcopolo.model.OverSpeedReport;

import java.util.List;

public class OverSpeedTableAdapter extends RecyclerView.Adapter<OverSpeedTableAdapter.VersionViewHolder> {

    String letter;
    Context context;
    List<OverSpeedReport> deviceDataList;


    public OverSpeedTableAdapter(Context context, List<OverSpeedReport> deviceDataList) {
        this.context = context;
        this.deviceDataList = deviceDataList;

    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_list_item, parent, false);
        return new VersionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VersionViewHolder holder, final int position) {
        final OverSpeedReport deviceData = deviceDataList.get(position);

        holder.textStart.setText(deviceData.getStart());
        holder.textEnd.setText(deviceData.getEnd());
        holder.textDuration.setText(deviceData.getDuration());
        holder.textSpeed.setText(deviceData.getSpeed());

        // Joins the two doubles with a comma, so a position of 12.5 and 77.25 shows as
        // "12.5,77.25".
        holder.textPosition.setText(deviceData.getPosition().latitude+","+deviceData.getPosition().longitude);
        // ORs in the underline flag, keeping any paint flags the layout already set.
        holder.textPosition.setPaintFlags(holder.textPosition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.textPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity for
                // startActivity to succeed.
                Intent intent = new Intent(context, MapActivity.class);
                intent.putExtra("lat",deviceData.getPosition().latitude);
                intent.putExtra("lng",deviceData.getPosition().longitude);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        if (deviceDataList == null) return 0;
        return deviceDataList.size();

    }


    public class VersionViewHolder extends RecyclerView.ViewHolder {

        TextView textStart, textEnd, textDuration, textSpeed, textPosition;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            textStart = itemView.findViewById(R.id.textStart);
            textEnd = itemView.findViewById(R.id.textEnd);
            textDuration = itemView.findViewById(R.id.textDuration);
            textSpeed = itemView.findViewById(R.id.textSpeed);
            textPosition = itemView.findViewById(R.id.textPosition);

        }
    }
}
