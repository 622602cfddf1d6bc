/*
 * Lists sensors as rows of name and current value, taken in order from the list given to the
 * constructor. Because the row count is capped, only the first sensors in list order are shown.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Sensor;

import java.util.List;

public class ParameteAdapater extends RecyclerView.Adapter<ParameteAdapater.VersionViewHolder> {

    String letter;
    Context context;
    List<Sensor> sensors;


    public ParameteAdapater(Context context, List<Sensor> sensors) {
        this.context = context;
        this.sensors = sensors;

    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sensorlist, parent, false);
        return new VersionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VersionViewHolder holder, final int position) {
        // RecyclerView only binds positions below getItemCount, so position stays between 0 and 4
        // and inside the list.
        final Sensor sensor = sensors.get(position);

        holder.textStatus.setText(sensor.getValue());

        holder.textParameterName.setText(sensor.getName());
    }

    /**
     * With eight sensors, rows 0 to 4 are shown and the last three are dropped; with three sensors
     * all three are shown; a null list shows none.
     */
    @Override
    public int getItemCount() {
        // Show at most five sensors
        if (sensors == null) return 0;
        else if (sensors.size() > 5) return 5;
        else return sensors.size();

    }


    public class VersionViewHolder extends RecyclerView.ViewHolder {

        TextView textParameterName, textStatus;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            textParameterName = itemView.findViewById(R.id.textParameter);
            textStatus = itemView.findViewById(R.id.textStatus);


        }
    }
}
