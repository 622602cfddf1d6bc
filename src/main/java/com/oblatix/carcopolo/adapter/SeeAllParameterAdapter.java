/*
 * Lists Sensor readings in a RecyclerView, one parameterlistrow row per sensor with its name
 * beside its value. The list passed to the constructor is read directly at bind time, so changes
 * made to it appear only after the caller notifies the adapter.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Sensor;

import java.util.List;

public class SeeAllParameterAdapter extends RecyclerView.Adapter<SeeAllParameterAdapter.VersionViewHolder> {
    Context context;
    List<Sensor> sensors;
    String letter;

    public SeeAllParameterAdapter(Context context, List<Sensor> sensors) {
        this.context = context;
        this.sensors = sensors;
    }

    @Override
    public VersionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parameterlistrow, parent, false);
        return new VersionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VersionViewHolder holder, final int position) {
        Sensor sensor = sensors.get(position);
        // textStatus is bound to the textValue view and textParameterName to textName, so the
        // value and the name land in those two layout slots.
        holder.textStatus.setText(sensor.getValue());
        holder.textParameterName.setText(sensor.getName());
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list on screen instead of failing on size().
        if (sensors == null) {
            return 0;
        }
        return sensors.size();
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder {
        TextView  textStatus,textParameterName;

        public VersionViewHolder(View itemView) {
            super(itemView);
            textParameterName = itemView.findViewById(R.id.textName);
            textStatus = itemView.findViewById(R.id.textValue);

        }

    }

}
