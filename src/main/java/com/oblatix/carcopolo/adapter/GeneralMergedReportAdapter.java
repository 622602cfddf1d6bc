/*
 * Lists the rows of a merged general report as a table, one GeneralMergedReport per line with
 * date, stop duration, idle duration, engine work, engine hours, travel time and distance cells.
 * Each bind first picks a text colour from the item's header flag: white for header rows, the
 * edit-text colour otherwise. It then copies the item's seven string fields into the cells,
 * labelling a row whose date is empty as "Total". goToMap builds an intent that opens MapActivity
 * for a given coordinate.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.MapActivity;
import com.oblatix.carcopolo.model.GeneralMergedReport;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class GeneralMergedReportAdapter extends RecyclerView.Adapter<GeneralMergedReportAdapter.VersionViewHolder>
{
    /**
     * Used both to resolve colour resources while binding and to start MapActivity in goToMap.
     */
    Context context;
    List<GeneralMergedReport> deviceDataList;
    String letter;

    public GeneralMergedReportAdapter(Context context, List<GeneralMergedReport> deviceDataList)
    {
        this.context = context;
        this.deviceDataList = deviceDataList;
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geralmerged_table_list, viewGroup, false);
        return new VersionViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final VersionViewHolder versionViewHolder, final int i)
    {
        final GeneralMergedReport deviceData = deviceDataList.get(i);
        // Both branches must set all seven colours, because a recycled holder keeps whatever
        // colour its last row gave it; without the else branch, a header view reused for a data
        // row would stay white.
        if (deviceData.isHeader())
        {
            versionViewHolder.textDate.setTextColor(context.getResources().getColor(R.color.white));
            versionViewHolder.textStopDuration.setTextColor(context.getResources().getColor(R.color.white));
            versionViewHolder.textIdleDuration.setTextColor(context.getResources().getColor(R.color.white));
            versionViewHolder.textEngineWork.setTextColor(context.getResources().getColor(R.color.white));
            versionViewHolder.textEngineHours.setTextColor(context.getResources().getColor(R.color.white));
            versionViewHolder.textTravelTime.setTextColor(context.getResources().getColor(R.color.white));
            versionViewHolder.textDistantTravelled.setTextColor(context.getResources().getColor(R.color.white));
        }
        else
        {
            versionViewHolder.textDate.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            versionViewHolder.textStopDuration.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            versionViewHolder.textIdleDuration.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            versionViewHolder.textEngineWork.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            versionViewHolder.textEngineHours.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            versionViewHolder.textTravelTime.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
            versionViewHolder.textDistantTravelled.setTextColor(context.getResources().getColor(R.color.edit_text_colot));
        }
        // An empty date marks the summary row, which is shown as "Total"; getDate must not return
        // null here, since isEmpty is called on it directly.
        if(deviceData.getDate().isEmpty())
            versionViewHolder.textDate.setText("Total");
        else
            versionViewHolder.textDate.setText(deviceData.getDate());
        versionViewHolder.textStopDuration.setText(deviceData.getStop_duration());
        versionViewHolder.textIdleDuration.setText(deviceData.getIdle_duration());
        versionViewHolder.textEngineWork.setText(deviceData.getEngine_work());
        versionViewHolder.textEngineHours.setText(deviceData.getEngine_hours());
        versionViewHolder.textTravelTime.setText(deviceData.getTravel_time());
        versionViewHolder.textDistantTravelled.setText(deviceData.getDistance_travelled());

    }



    /**
     * Sends the coordinate to MapActivity as the double extras "lat" and "lng".
     */
    private void goToMap(LatLng item)
    {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("lat", item.latitude);
        intent.putExtra("lng", item.longitude);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, where
        // Android otherwise throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    public int getItemCount()
    {

        // A null list counts as empty, so the RecyclerView can be attached before the report data
        // arrives.
        if (deviceDataList == null)
            return  0;
        return deviceDataList.size();
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * Each cell view is looked up once, when the holder is created, so that binding only sets
         * text and colour.
         */
        TextView textDate, textStopDuration, textIdleDuration, textEngineWork, textEngineHours, textTravelTime, textDistantTravelled;


        public VersionViewHolder(View view)
        {
            super(view);
            textDate = view.findViewById(R.id.textDate);
            textStopDuration = view.findViewById(R.id.textStopDuration);
            textIdleDuration = view.findViewById(R.id.textIdleDuration);
            textEngineWork = view.findViewById(R.id.textEngineWork);
            textEngineHours = view.findViewById(R.id.textEngineHours);
            textTravelTime = view.findViewById(R.id.textTravelTime);
            textDistantTravelled = view.findViewById(R.id.textDistantTravelled);
        }
    }

}
