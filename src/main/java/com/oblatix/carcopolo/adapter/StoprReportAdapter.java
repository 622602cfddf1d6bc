/*
 * Draws a stop report as a table in a RecyclerView, one stop_report_table_list row per StopReport,
 * where an item flagged as header becomes the column-title row. onBindViewHolder chooses colours
 * and the stop-position text by that flag, then fills start, end, duration, engine idle and driver
 * from the item for every row. Tapping the underlined stop position of a data row calls goToMap,
 * which opens MapActivity at that latitude and longitude. The context given to the constructor
 * supplies both the colours and the activity start.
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
import com.oblatix.carcopolo.model.StopReport;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class StoprReportAdapter extends RecyclerView.Adapter<StoprReportAdapter.VersionViewHolder> {
    Context context;
    /**
     * Rows in table order; any item whose isHeader is true is drawn as a title row wherever it
     * sits.
     */
    List<StopReport> deviceDataList;


    public StoprReportAdapter(Context context, List<StopReport> deviceDataList) {
        this.context = context;
        this.deviceDataList = deviceDataList;
    }

    @Override
    public VersionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stop_report_table_list, parent, false);
        return new VersionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VersionViewHolder holder, final int position) {
        StopReport deviceData = deviceDataList.get(position);

        // Both branches set all six colours and the underline flag because holders are recycled: a
        // view last used for the header must lose its white text and regain the underline, and the
        // reverse.
        if (deviceData.isHeader()) {
            holder.textStart.setTextColor(context.getResources().getColor(R.color.white));
            holder.textEnd.setTextColor(context.getResources().getColor(R.color.white));
            holder.textDuration.setTextColor(context.getResources().getColor(R.color.white));
            holder.textEngineIdle.setTextColor(context.getResources().getColor(R.color.white));
            holder.textDriver.setTextColor(context.getResources().getColor(R.color.white));
            holder.textStopPosition.setTextColor(context.getResources().getColor(R.color.white));

            holder.textStopPosition.setText("Stop Position");
            // AND with the inverted flag clears only the underline bit and keeps the other paint
            // flags.
            holder.textStopPosition.setPaintFlags(holder.textStopPosition.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));

        } else {
            holder.textStart.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textEnd.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textDuration.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textEngineIdle.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textDriver.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            holder.textStopPosition.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            // Shown as "latitude,longitude", so a LatLng of 12.97, 77.59 reads "12.97,77.59".
            holder.textStopPosition.setText(deviceData.getStop_position().latitude + "," + deviceData.getStop_position().longitude);
            holder.textStopPosition.setPaintFlags(holder.textStopPosition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // For a header item these getters supply the column titles, since the header branch above
        // sets only the stop-position label.
        holder.textStart.setText(deviceData.getStart());
        holder.textEnd.setText(deviceData.getEnd());
        holder.textDuration.setText(deviceData.getDuration());
        holder.textEngineIdle.setText(deviceData.getEngine_idle());
        holder.textDriver.setText(deviceData.getDriver());

        // A new listener is set on every bind, replacing the one from the row this holder showed
        // before.
        holder.textStopPosition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The header's title cell has a listener too but ignores taps, so only data rows
                // open the map.
                if (!deviceData.isHeader()) {
                    goToMap(deviceData.getStop_position());
                }
            }
        });

    }

    /**
     * Passes the coordinates to MapActivity as the doubles "lat" and "lng".
     */
    private void goToMap(LatLng loc) {

        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("lat", loc.latitude);
        intent.putExtra("lng", loc.longitude);
        // NEW_TASK lets startActivity work when context is not an Activity, such as an application
        // context, where Android would otherwise throw.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty table instead of failing on size().
        if (deviceDataList == null) {
            return 0;
        }
        return deviceDataList.size();
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder {
        TextView textStart, textEnd, textDuration, textEngineIdle, textDriver, textStopPosition;

        public VersionViewHolder(View itemView) {
            super(itemView);
            textStart = itemView.findViewById(R.id.textStart);
            textEnd = itemView.findViewById(R.id.textEnd);
            textDuration = itemView.findViewById(R.id.textDuration);
            textEngineIdle = itemView.findViewById(R.id.textEngineIdle);
            textDriver = itemView.findViewById(R.id.textDriver);
            textStopPosition = itemView.findViewById(R.id.textStopPosition);

        }

    }

}
