/*
 * Vehicle list tab that shows only devices whose online status is none of "online", "offline" or
 * "ack". initComponent rebuilds this fragment's own listDevices from the host VehicleActivity's
 * list, skipping header entries, and binds it with the id extra (default "1") to a
 * VehicleListAdapter. The SearchView added to the options menu filters that adapter as the user
 * types. Selecting a vehicle stores its id in DashBoardActivity.DEVICE_ID, sets isReLoad and
 * finishes the host activity.
 */
package com.oblatix.carcopolo.activity.vehiclelist;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.DashBoardActivity;
import com.oblatix.carcopolo.adapter.VehicleListAdapter;
import com.oblatix.carcopolo.model.VehicleList;

import java.util.ArrayList;
import java.util.List;

public class IdleFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * The filtered subset owned by this fragment and handed to the adapter; it is rebuilt each
     * time the view is created.
     */
    List<VehicleList> listDevices = new ArrayList<>();

    RecyclerView recyclerView;
    VehicleListAdapter vehicleListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering for the options menu is what makes onCreateOptionsMenu add the search item.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.devicelistholder, container, false);
        initComponent(view);
        setHasOptionsMenu(true);


        return view;
    }


    public void initComponent(View view) {
        recyclerView = view.findViewById(R.id.vehicleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The host activity must be a VehicleActivity started with an extras bundle, since the
        // cast and getExtras are used directly.
        String id = getActivity().getIntent().getExtras().getString("id", "1");
        // Clearing first keeps a recreated view from listing the same devices twice.
        listDevices.clear();
        List<VehicleList> list = ((VehicleActivity) getActivity()).getListDevices();
        for (int i = 0; i < list.size(); i++) {
            VehicleList vehicleList = list.get(i);
            // Header entries are dropped, so the list holds only devices.
            if (!vehicleList.isHeader()) {

                // Keeps any status other than the three named: an entry with "online", "offline"
                // or "ack" is left out, while any other status string is kept. Each non-header
                // entry is expected to carry a non-null status.
                if (!vehicleList.getOnline().contentEquals("online") && !vehicleList.getOnline().contentEquals("offline") && !vehicleList.getOnline().contentEquals("ack")) {
                    listDevices.add(vehicleList);
                }
            }
        }

        // The adapter works on this fragment's subset, so search filtering only ever narrows these
        // devices.
        vehicleListAdapter = new VehicleListAdapter(getActivity(), listDevices, id);
        recyclerView.setAdapter(vehicleListAdapter);

        // Selecting a vehicle sets the dashboard's static device id and reload flag, then closes
        // the host activity.
        vehicleListAdapter.setListener(new VehicleListAdapter.VehicleAdapterListener() {
            @Override
            public void onSelectedVehicle(VehicleList vehicleList) {
                DashBoardActivity.DEVICE_ID = vehicleList.getId();
                DashBoardActivity.isReLoad = true;
                getActivity().finish();

            }
        });

    }


    /**
     * Non-empty text is lowercased before filtering; an empty string is sent to the filter
     * unchanged.
     */
    public void search(String text) {
        if (!text.toString().equals("")) {
            ((VehicleListAdapter) recyclerView.getAdapter()).getFilter().filter(text.toString().toLowerCase());
        } else {
            ((VehicleListAdapter) recyclerView.getAdapter()).getFilter().filter("");
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        System.out.println("oncreate optiopn menu fra");
        try {
            inflater.inflate(R.menu.search_menu, menu);

            // Retrieve the SearchView and plug it into SearchManager
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.menu_search_id).getActionView();
            searchView.setOnQueryTextListener(this);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            // Resolves the platform id of the SearchView's text field by name to recolour its
            // text; failures anywhere in this setup are only printed.
            int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchPlateEditText = (TextView) searchView.findViewById(searchPlateId);
            searchPlateEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.edit_text_colot));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // No adapter means nothing to filter, so the change is reported as unhandled.
        if (recyclerView.getAdapter() == null) {
            return false;
        }
        // The query goes to the filter as typed, without the lowercasing that search applies.
        if (!newText.equals("")) {
            ((VehicleListAdapter) recyclerView.getAdapter()).getFilter().filter(newText.toString());
        } else {
            ((VehicleListAdapter) recyclerView.getAdapter()).getFilter().filter("");
        }
        System.out.println(" respse " + newText);
        return false;
    }
}
