/*
 * Vehicle list tab that shows the host VehicleActivity's device list as it is, without removing
 * header entries as the status tabs do. onCreateView inflates the shared list layout and
 * initComponent binds that list and the id extra (default "1") to a VehicleListAdapter. The
 * SearchView added in onCreateOptionsMenu drives the adapter's filter through onQueryTextChange.
 * Selecting a vehicle stores its id in DashBoardActivity's static DEVICE_ID, sets isReLoad and
 * finishes the host activity.
 */
package com.oblatix.carcopolo.activity.vehiclelist;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

public class AllFragment extends Fragment implements SearchView.OnQueryTextListener {
    RecyclerView recyclerView;
    VehicleListAdapter vehicleListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering for the options menu makes onCreateOptionsMenu run so the search item
        // appears; onCreateView repeats the call.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Frontales", "onCreateView of HomeFragment");
        View view = inflater.inflate(R.layout.devicelistholder, container, false);
        initComponent(view);
        setHasOptionsMenu(true);
        return view;
    }


    /**
     * Needs a host that is a VehicleActivity and was started with an extras bundle, since both the
     * cast and getExtras are used directly.
     */
    public void initComponent(View view) {
        recyclerView = view.findViewById(R.id.vehicleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        String id = getActivity().getIntent().getExtras().getString("id", "1");


        // The adapter receives the host's list object itself; this fragment keeps no list of its
        // own.
        vehicleListAdapter = new VehicleListAdapter(getActivity(), ((VehicleActivity) getActivity()).getListDevices(), id);
        recyclerView.setAdapter(vehicleListAdapter);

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
     * Lowercases non-empty text before giving it to the adapter filter; empty text is passed as an
     * empty filter string.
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
            // Looks up the platform id of the SearchView's inner text field by name so its text
            // colour can be set. Any exception in this menu setup is printed and leaves the menu
            // as far as it got.
            int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchPlateEditText = (TextView) searchView.findViewById(searchPlateId);
            searchPlateEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.edit_text_colot));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView carry out its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Without an adapter there is nothing to filter, so the event is left unhandled.
        if (recyclerView.getAdapter() == null) {
            return false;
        }
        // Unlike search, the typed text goes to the filter without lowercasing.
        if (!newText.equals("")) {
            ((VehicleListAdapter) recyclerView.getAdapter()).getFilter().filter(newText.toString());
        } else {
            ((VehicleListAdapter) recyclerView.getAdapter()).getFilter().filter("");
        }
        System.out.println(" respse " + newText);
        return false;
    }
}
