/*
 * drivers is the list that gets bound, and each filter result replaces it. driversSearch, captured
 * on the first filter run, keeps the original list that every later query searches. Each row shows
 * the name, the car with a current-driver marker, and the phone. The edit text and the row each
 * pass their bound Driver to the listener.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Driver;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists drivers with the vehicle each drives and filters them by name. Clicks go to the listener,
 * so setListener must be called before any row or edit button is tapped.
 */
public class DriverListAdapter extends RecyclerView.Adapter<DriverListAdapter.VersionViewHolder> implements Filterable {
    Context context;
    List<Driver> drivers;
    private List<Driver> driversSearch;
    private DriverListener listener;

    public DriverListAdapter(Context context, List<Driver> drivers) {
        this.context = context;
        // driversSearch stays null until the first filter, so it records whatever list drivers
        // holds at that moment.
        this.drivers = drivers;
    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.driverlist, parent, false);
        return new VersionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final VersionViewHolder holder, final int position) {
        // position indexes drivers, which is the filtered list after a search, so the listener
        // receives the filtered entry itself.
        final Driver driver = drivers.get(position);

        holder.textName.setText(driver.getName());
        // For example, car "Truck 4" with isCurrent true shows "Truck 4 (current driver)", and
        // with false shows just "Truck 4".
        holder.textCar.setText(driver.getCarname() + (driver.isCurrent() ? " (current driver)" : ""));
        holder.textPhone.setText(driver.getPhone());

        holder.textEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditListener(driver);
            }
        });

        holder.wholeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClickListener(driver);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (drivers == null) return 0;
        return drivers.size();
    }

    public void setListener(DriverListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<Driver> filtered = new ArrayList<>();

                // Keep the unfiltered list on the first search; every later query filters it.
                if (driversSearch == null) {
                    driversSearch = drivers;
                }
                for (Driver driver : driversSearch) {
                    // Case-insensitive substring match, so "ann" matches "Joanna". An empty query
                    // matches every driver, which restores the full list.
                    if (driver.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filtered.add(driver);
                    }
                }
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // From here on, the original list survives only in driversSearch.
                drivers = (ArrayList<Driver>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface DriverListener {
        void onEditListener(Driver driver);

        void onRowClickListener(Driver driver);
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder {
        TextView textName, textCar, textPhone, textEdit;
        LinearLayout wholeRow;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textName);
            textCar = itemView.findViewById(R.id.textCar);
            textPhone = itemView.findViewById(R.id.textPhone);
            textEdit = itemView.findViewById(R.id.textEdit);
            wholeRow = itemView.findViewById(R.id.wholeRow);
        }
    }
}
