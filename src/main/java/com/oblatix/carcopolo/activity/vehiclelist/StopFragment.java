/*
 * Lists the offline vehicles taken from the hosting VehicleActivity and lets the user narrow them
 * with a search box in the options menu. onCreateView inflates the layout and calls initComponent,
 * which copies the matching entries into this fragment's own list and hands that list to a
 * VehicleListAdapter. Typed search text reaches the adapter's filter through onQueryTextChange.
 * Choosing a vehicle stores its id in static fields of DashBoardActivity and finishes the hosting
 * activity.
 */
package com.oblatix.carcopolo.activity.vehiclelist;

import android.app.SearchManager;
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

public class StopFragment  extends Fragment implements SearchView.OnQueryTextListener {

    RecyclerView recyclerView;
    /**
     * Holds only the offline subset; it is cleared and refilled on every initComponent call, so
     * recreating the view does not duplicate entries.
     */
    List<VehicleList> listDevices=new ArrayList<>();
    VehicleListAdapter vehicleListAdapter;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //If we don't have this method inside this fragment,
        // onCreateOptionsMenu method will not be called inside this fragment.
        setHasOptionsMenu(true);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.devicelistholder,container,false);
        initComponent(view);
        setHasOptionsMenu(true);

        return view;
    }

    public void initComponent(View view){
        recyclerView=(RecyclerView)view.findViewById(R.id.vehicleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Requires the activity's intent to carry extras; a missing "id" key yields "1". The value
        // is passed to the adapter unchanged.
        String deviveid = getActivity().getIntent().getExtras().getString("id","1");
        listDevices.clear();
        // This cast ties the fragment to VehicleActivity as its host; any other host activity
        // throws ClassCastException here.
        List<VehicleList> list=((VehicleActivity )getActivity()).getListDevices();
        for (int i = 0; i < list.size(); i++) {
            VehicleList vehicleList = list.get(i);

            // Header rows are dropped, and only an online value exactly equal to "offline" passes,
            // case-sensitive; for example "Offline" would be skipped.
            if (!vehicleList.isHeader() && vehicleList.getOnline().contentEquals("offline")) {
                listDevices.add(vehicleList);
            }
        }
        vehicleListAdapter=new VehicleListAdapter(getActivity(),listDevices,deviveid);
        recyclerView.setAdapter(vehicleListAdapter);
        vehicleListAdapter.setListener(new VehicleListAdapter.VehicleAdapterListener() {
            @Override
            public void onSelectedVehicle(VehicleList vehicleList) {
                // The selection travels back only through these two statics, set together just
                // before the hosting activity is closed.
                DashBoardActivity.DEVICE_ID=vehicleList.getId();
                DashBoardActivity.isReLoad=true;
                getActivity().finish();

            }
        });

    }
    /**
     * Lowercases a non-empty query before filtering; an empty query passes "" to the filter
     * instead.
     */
    public  void search(String query){

        if(!query.toString().equals("")){
            ((VehicleListAdapter)recyclerView.getAdapter()).getFilter().filter(query.toString().toLowerCase());

        }else{
            ((VehicleListAdapter)recyclerView.getAdapter()).getFilter().filter("");

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        System.out.println("oncreate optiopn menu fra");
        try {
            inflater.inflate(R.menu.search_menu, menu);
            SearchManager manager = (SearchManager) getActivity().getSystemService(getActivity().SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.menu_search_id).getActionView();
            searchView.setOnQueryTextListener(this);
            searchView.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
            // The search text field is found by its framework id so the typed text can be
            // recolored; any failure in this block is caught and only printed, leaving the menu as
            // far as it got.
            int searchSrcTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchEditText = (TextView) searchView.findViewById(searchSrcTextId);
            searchEditText.setTextColor(ContextCompat.getColor( getActivity(), R.color.edit_text_colot));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Guards against text changes that arrive before initComponent has attached the adapter.
        if (recyclerView.getAdapter() == null) {
            return false;
        }
        // Unlike search, the text goes to the filter without lowercasing.
        if (!newText.equals("")) {

            ((VehicleListAdapter) recyclerView.getAdapter()).getFilter().filter(newText.toString());

        } else {
            ((VehicleListAdapter) recyclerView.getAdapter()).getFilter().filter("");
        }

        System.out.println(" respse "+newText);
        return false;
    }



}
