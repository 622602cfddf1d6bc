/*
 * Shows offline report data as a nine-column table, one OfflineReport per row, where header rows
 * are ordinary entries flagged by isHeader. Binding first picks one text color for the whole row,
 * white for header entries and the edit text color otherwise. It then copies each model value into
 * its column. goToMap builds an intent that opens MapActivity at a given coordinate.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.MapActivity;
import com.oblatix.carcopolo.model.OfflineReport;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class OfflineReportAdapter extends RecyclerView.Adapter<OfflineReportAdapter.VersionViewHolder> {


    Context context;
    /**
     * Rows in display order; a null list gives zero rows, and header rows live in this list rather
     * than as a separate view type.
     */
    List<OfflineReport> deviceDataList;


    public OfflineReportAdapter(Context context, List<OfflineReport> deviceDataList) {
        this.context = context;
        this.deviceDataList = deviceDataList;

    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_report_table_list, parent, false);
        return new VersionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VersionViewHolder holder, final int position) {
        final OfflineReport deviceData = deviceDataList.get(position);

        // Both branches set the color of all nine columns because holders are recycled between
        // header and data rows, and a holder would otherwise keep the previous row's color.
        if (deviceData.isHeader()) {

            holder.textDevice.setTextColor(context.getResources().getColor(R.color.white));
            holder.texTime.setTextColor(context.getResources().getColor(R.color.white));
            holder.textSpeed.setTextColor(context.getResources().getColor(R.color.white));
            holder.textAltitude.setTextColor(context.getResources().getColor(R.color.white));
            holder.textAngle.setTextColor(context.getResources().getColor(R.color.white));
            holder.textDuration.setTextColor(context.getResources().getColor(R.color.white));
            holder.textDistant.setTextColor(context.getResources().getColor(R.color.white));
            holder.textOdometer.setTextColor(context.getResources().getColor(R.color.white));
            holder.textEngineHours.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.textDevice.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.texTime.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textSpeed.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textAltitude.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textAngle.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textDuration.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textDistant.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textOdometer.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textEngineHours.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
        }


        // Each model value is shown as the column text with no formatting applied here.
        holder.textDevice.setText(deviceData.getDevice());
        holder.texTime.setText(deviceData.getTime());
        holder.textSpeed.setText(deviceData.getSpeed());
        holder.textAltitude.setText(deviceData.getAltitude());
        holder.textAngle.setText(deviceData.getAngle());
        holder.textDuration.setText(deviceData.getDuration());
        holder.textDistant.setText(deviceData.getDistance());
        holder.textOdometer.setText(deviceData.getOdometer());
        holder.textEngineHours.setText(deviceData.getEngine_hours());

    }

    /**
     * Sends latitude and longitude as separate extras named lat and lng. FLAG_ACTIVITY_NEW_TASK
     * lets startActivity work even when context is not an Activity, such as the application
     * context.
     */
    private void goToMap(LatLng pop) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("lat", pop.latitude);
        intent.putExtra("lng", pop.longitude);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        if (deviceDataList == null) return 0;
        return deviceDataList.size();

    }


    /**
     * Holds the nine column views, looked up once per holder, so binding only has to set text and
     * color.
     */
    public class VersionViewHolder extends RecyclerView.ViewHolder {

        TextView textDevice, texTime, textSpeed, textAltitude, textAngle, textDuration, textDistant, textOdometer, textEngineHours;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            textDevice = itemView.findViewById(R.id.textDevice);
            texTime = itemView.findViewById(R.id.texTime);
            textSpeed = itemView.findViewById(R.id.textSpeed);
            textAltitude = itemView.findViewById(R.id.textAltitude);
            textAngle = itemView.findViewById(R.id.textAngle);
            textDuration = itemView.findViewById(R.id.textDuration);
            textDistant = itemView.findViewById(R.id.textDistant);
            textOdometer = itemView.findViewById(R.id.textOdometer);
            textEngineHours = itemView.findViewById(R.id.textEngineHours);

        }
    }
}
