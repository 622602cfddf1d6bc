/*
 * Shows a searchable list of vehicles in a RecyclerView, mixing header rows and vehicle rows that
 * are told apart by each model's header flag. A vehicle row gets a car icon coloured by status, a
 * green name when its id matches the one given to the constructor, and a favourite star tied to
 * the device id kept in MySharedPref. The filter searches the list handed to the constructor and
 * swaps the displayed list for its result, so binding, view types and counts all read the filtered
 * list. Row taps are passed to the listener set with setListener.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.VehicleList;
import com.oblatix.carcopolo.util.MySharedPref;

import java.util.ArrayList;
import java.util.List;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.VersionViewHolder> implements Filterable {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than TYPE_HEADER gets the vehicle row layout.
     */
    int TYPE_HEADER = 0;
    int TYPE_ITEM = 1;
    private VehicleAdapterListener listener;
    /**
     * List currently shown; each filter result replaces it, so every position used by binding and
     * clicks indexes into the filtered list.
     */
    List<VehicleList> devices;
    Context context;
    MySharedPref mySharedPref;
    /**
     * Full list the filter searches; it starts as the same list object as devices and filtering
     * never replaces it, so clearing the query brings every row back.
     */
    private List<VehicleList> devicesSearch;
    /**
     * id is the vehicle id whose name is drawn in green in onBindViewHolder.
     */
    String letter,id;

    /**
     * Both lists start as the given list, and MySharedPref is created here so each bind can read
     * the stored favourite id.
     */
    public VehicleListAdapter(Context context, List<VehicleList> devices, String id) {
        this.context = context;
        this.devices = devices;
        this.devicesSearch = devices;
        this.id=id;

        mySharedPref = new MySharedPref(context);

    }


    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        VersionViewHolder vh;

        // Header rows use their own layout; the holder looks up the same view ids in both layouts,
        // and header binding only touches the name text.
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vehicle_list_header, parent, false);
            vh = new VersionViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vehicle_list, parent, false);

            vh = new VersionViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(@NonNull VersionViewHolder versionViewHolder, int position) {

        final VehicleList device = devices.get(position);


        System.out.println("adapter id chece "+id+" "+device.getId());

        if (!device.isHeader())
        {

            // The vehicle whose id equals the constructor's id is drawn in green; every other row
            // resets to the normal colour so a recycled view does not keep the green.
            if (device.getId().contentEquals(id)) {
                versionViewHolder.textDeviceName.setTextColor(ContextCompat.getColor(context, R.color.text_color_green));

            }
            else {
                versionViewHolder.textDeviceName.setTextColor(ContextCompat.getColor(context, R.color.vehicle_list_item_text_color));

            }

            // Status string picks the icon: "online" green, "offline" red, "ack" blue, any other
            // value yellow; getOnline must not return null because contentEquals is called on it.
            if (device.getOnline().contentEquals("online")) {
                versionViewHolder.imgCar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.green_car));
            } else if (device.getOnline().contentEquals("offline")) {
                versionViewHolder.imgCar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.red_car));
            } else if (device.getOnline().contentEquals("ack")) {
                versionViewHolder.imgCar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.blue_car));
            } else {
                versionViewHolder.imgCar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.yelow_car));
            }
            versionViewHolder.textDeviceName.setText(device.getName());

            // The star follows the id stored in MySharedPref, and the model's favourite flag is
            // rewritten on every bind to match it.
            if(device.getId().contentEquals(mySharedPref.getDeviceId()))
            {
                versionViewHolder.favicon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.favorite_selected));
                device.setFavorite(true);
            } else {
                versionViewHolder.favicon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.favorite_unselected));
                device.setFavorite(false);
            }

            versionViewHolder.wholeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so a row shifted by filtering
                    // reports the item it shows now; setListener must be called before any tap.
                    listener.onSelectedVehicle(devices.get(versionViewHolder.getAdapterPosition()));
                }
            });

            versionViewHolder.Linearfavicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag in the current list and then storing this id leaves one
                    // favourite; the rebinding that notifyDataSetChanged requests reads the new
                    // stored id, so the previous star turns off.
                    for (VehicleList deviceList: devices)
                    {
                        deviceList.setFavorite(false);
                    }

                    notifyDataSetChanged();
                    mySharedPref.setDeviceId(device.getId());
                    versionViewHolder.favicon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.favorite_selected));
                    device.setFavorite(true);
                }
            });
        } else {
            // Header rows only show their name, in white.
            versionViewHolder.textDeviceName.setTextColor(ContextCompat.getColor(context, R.color.white));
            versionViewHolder.textDeviceName.setText(device.getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A model with the header flag set, for example a group title, gets TYPE_HEADER and so the
        // header layout.
        if (devices.get(position).isHeader()) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which is what a filter run with a null query leaves
        // behind.
        return devices == null ? 0 : devices.size();
    }

    public void setListener(VehicleAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List<VehicleList> filterList = new ArrayList<>();
                if (devicesSearch == null) {
                    devicesSearch = devices;
                }
                // A null query leaves values and count unset, so publishResults sets devices to
                // null and the list shows zero rows.
                if (charSequence != null) {
                    if (devicesSearch != null && devicesSearch.size() > 0) {
                        // Matching is a case-insensitive substring test on the name; the query
                        // "ab" keeps a vehicle named "Cab 7" and drops every header.
                        for (VehicleList filterItem : devicesSearch) {
                            // Header rows are only kept when the query is empty
                            if (filterItem.getName().toLowerCase().contains(charSequence.toString().toLowerCase()) && !filterItem.isHeader()) {
                                filterList.add(filterItem);
                            }
                            else
                            {
                                // An empty query keeps every row, headers included, since headers
                                // always fail the first test and land here.
                                if (charSequence.toString().contentEquals(""))
                                {
                                    filterList.add(filterItem);
                                }


                            }
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }


                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast relies on performFiltering always building an ArrayList.
                devices = (ArrayList<VehicleList>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the row views for both layouts; the ids are looked up the same way whichever layout
     * was inflated.
     */
    public class VersionViewHolder extends RecyclerView.ViewHolder {
        TextView textDeviceName;
        ImageView imgCar;
        ImageView favicon;
        LinearLayout Linearfavicon;
        LinearLayout wholeRow;
        public VersionViewHolder(View view) {
            super(view);
            textDeviceName = view.findViewById(R.id.textDeviceName);
            imgCar = view.findViewById(R.id.imgCar);
            favicon = view.findViewById(R.id.favicon);
            Linearfavicon = view.findViewById(R.id.Linearfavicon);
            wholeRow = view.findViewById(R.id.linearimgtextHolder);
        }
    }

    /**
     * Receives the model of a tapped vehicle row, taken from the currently filtered list.
     */
    public interface VehicleAdapterListener {
        void onSelectedVehicle(VehicleList device);
    }
}
