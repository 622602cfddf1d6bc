/*
 * Shows one TravelSheetReport per row of travel_sheet_table_list: date, duration and route length
 * exactly as the report gives them, plus both end positions. showPosition turns each LatLng into
 * "lat,lng" text, underlines it and wires a tap that starts MapActivity with the coordinates as
 * the double extras "lat" and "lng". The context passed to the constructor is the one used to
 * start the map.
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
import com.oblatix.carcopolo.model.TravelSheetReport;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Travel sheet table: one trip a row. The start and end positions are underlined links that open
 * the point on a map.
 */
public class TravelSheetTableAdapter extends RecyclerView.Adapter<TravelSheetTableAdapter.VersionViewHolder> {
    Context context;
    /**
     * May be null; getItemCount then reports no rows.
     */
    List<TravelSheetReport> deviceDataList;

    public TravelSheetTableAdapter(Context context, List<TravelSheetReport> deviceDataList) {
        this.context = context;
        this.deviceDataList = deviceDataList;
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.travel_sheet_table_list, viewGroup, false);
        return new VersionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VersionViewHolder holder, int i) {
        // Date, duration and route length are already strings in the report and are shown without
        // formatting.
        final TravelSheetReport deviceData = deviceDataList.get(i);
        holder.textDate.setText(deviceData.getDate());
        holder.textDuration.setText(deviceData.getDuration());
        holder.textRouteLength.setText(deviceData.getRouteLength());
        showPosition(holder.textPositionA, deviceData.getPositionA());
        showPosition(holder.textPositionB, deviceData.getPositionB());
    }

    private void showPosition(TextView textView, final LatLng position) {
        // Plain double concatenation, so a latitude of 23.8 and a longitude of 90.4 show as
        // "23.8,90.4", at full precision and with no rounding.
        textView.setText(position.latitude + "," + position.longitude);
        // OR-ing keeps the view's existing paint flags and adds underline. Doing it again when a
        // holder is reused leaves the flags unchanged.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Replaced on every bind, and the final position is captured, so a recycled cell opens the
        // point it now shows.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is given the application context, so the map needs a task of its own.
                Intent intent = new Intent(context, MapActivity.class);
                // The coordinates go as two separate doubles rather than the displayed text, so
                // the map gets the exact values.
                intent.putExtra("lat", position.latitude);
                intent.putExtra("lng", position.longitude);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (deviceDataList == null)
            return 0;
        return deviceDataList.size();
    }

    /**
     * Caches the five cells of a row; showPosition fills textPositionA and textPositionB.
     */
    public class VersionViewHolder extends RecyclerView.ViewHolder {
        TextView textDate, textDuration, textPositionA, textPositionB, textRouteLength;

        public VersionViewHolder(View view) {
            super(view);
            textDate = view.findViewById(R.id.textDate);
            textDuration = view.findViewById(R.id.textDuration);
            textPositionA = view.findViewById(R.id.textPositionA);
            textPositionB = view.findViewById(R.id.textPositionB);
            textRouteLength = view.findViewById(R.id.textRouteLength);
        }
    }
}
