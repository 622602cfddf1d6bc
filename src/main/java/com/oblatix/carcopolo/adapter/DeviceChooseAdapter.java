/*
 * Keeps two lists: devices, the full list, and devicesShown, the one that gets bound. Both start
 * as the same list, and the filter switches devicesShown between a filtered copy and devices. A
 * checkbox tap writes its state onto the Device object itself, so the state survives filtering and
 * row recycling, and the listener receives the full list. selectAll and unselectall change every
 * device, whether shown or not.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select checklist of devices, filterable by name. The checked state lives on each Device;
 * after every toggle the listener gets the whole list so the caller can sync its select-all box.
 */
public class DeviceChooseAdapter extends RecyclerView.Adapter<DeviceChooseAdapter.VersionViewHolder> implements Filterable {

    Context context;
    List<Device> devices;
    private List<Device> devicesShown;
    private DeviceChooseAdapterListener listener;

    public DeviceChooseAdapter(Context context, List<Device> devices, DeviceChooseAdapterListener listener) {
        this.context = context;
        this.devices = devices;
        // The same list object at the start, so an unfiltered adapter binds the caller's list
        // directly.
        this.devicesShown = devices;
        this.listener = listener;
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_choose_row, viewGroup, false);
        return new VersionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VersionViewHolder holder, int i) {
        // Positions index devicesShown, not devices.
        final Device device = devicesShown.get(i);
        holder.checkName.setText(device.getName());
        holder.checkName.setChecked(device.isChecked());
        holder.checkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled itself when onClick runs, so its new state is
                // copied onto the Device. Rebinding then restores it from the Device.
                device.setChecked(holder.checkName.isChecked());
                listener.onRowClickListener(devices);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devicesShown == null ? 0 : devicesShown.size();
    }

    public void selectAll() {
        setAllChecked(true);
    }

    public void unselectall() {
        setAllChecked(false);
    }

    private void setAllChecked(boolean checked) {
        // Walks the full list rather than devicesShown, so devices hidden by the filter change
        // too.
        for (Device d : devices) d.setChecked(checked);
        notifyDataSetChanged();
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkName;

        public VersionViewHolder(View view) {
            super(view);
            checkName = view.findViewById(R.id.checkName);
        }
    }

    public interface DeviceChooseAdapterListener {
        void onRowClickListener(List<Device> listDevices);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                List<Device> found = new ArrayList<>();
                // Case-insensitive substring match on the name, so "van" matches "Blue Van 2". It
                // searches devices, so each query starts again from the full list.
                for (Device d : devices) {
                    if (d.getName().toLowerCase().contains(query.toString().toLowerCase())) found.add(d);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // An empty query brings back devices itself rather than a filtered copy, so the
                // caller's list is bound again.
                devicesShown = query.length() == 0 ? devices : (List<Device>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
