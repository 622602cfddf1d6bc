/*
 * Shows the user's devices from a server list as checkable rows and returns the ids of the checked
 * ones. Ids passed in through the "devices" extra start out checked. getdevicesList fetches the
 * list asynchronously, builds a Device for each item and adds it to listDevices, the list the
 * adapter displays. A search field filters the rows, and a select-all checkbox is kept in step
 * with the check states. Done returns the checked ids with RESULT_OK, while the home icon and the
 * back key return the same list with RESULT_CANCELED.
 */
package com.oblatix.carcopolo.activity.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.DeviceChooseAdapter;
import com.oblatix.carcopolo.model.Device;
import com.oblatix.carcopolo.model.Sensor;
import com.oblatix.carcopolo.util.JsonParse;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.ShowSnackBar;
import com.oblatix.carcopolo.util.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseDeviceActivity extends AppCompatActivity implements DeviceChooseAdapter.DeviceChooseAdapterListener {

    LinearLayout home_icon, layoutMain, llSelectAll;
    RecyclerView recyclerView;

    /**
     * The same list object is handed to the adapter in initComponent, so devices added here show
     * up after notifyDataSetChanged.
     */
    List<Device> listDevices = new ArrayList<>();
    MySharedPref mySharedPref;

    ProgressBar progressBar;
    DeviceChooseAdapter vehicleListAdapter;
    Button btnDone;
    EditText mSearchEdittext;
    CheckBox cbSelectAll;

    /**
     * Holds the preselected device ids. It is replaced from the intent in initComponent, before
     * the request that reads it is sent.
     */
    ArrayList<Integer> devices = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_choose_device);
        // initComponent creates mySharedPref and the adapter, which getdevicesList needs, so it
        // must run first.
        initComponent();
        getdevicesList();

        // Cancelling still sends the checked ids, so the caller gets the current selection even
        // with RESULT_CANCELED.
        home_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                ArrayList<Integer> list = new ArrayList<>();
                for(Device d: listDevices)
                {
                    if(d.isChecked())
                    {
                        // Integer.valueOf parses the string id, so an id that is not numeric
                        // throws NumberFormatException.
                        list.add(Integer.valueOf(d.getId()));
                    }
                }
                intent.putIntegerArrayListExtra("devices",list);
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Integer> list = new ArrayList<>();
                for(Device d: listDevices)
                {
                    if(d.isChecked())
                    {
                        list.add(Integer.valueOf(d.getId()));
                    }
                }
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra("devices",list);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checkbox state is read after the click has toggled it, so a newly checked
                // box selects all rows and an unchecked one clears them.
                if(cbSelectAll.isChecked())
                {
                    vehicleListAdapter.selectAll();
                }
                else
                {
                    vehicleListAdapter.unselectall();
                }
            }
        });
    }

    /**
     * An empty list leaves the checkbox as it is. Otherwise the checkbox is checked only if every
     * device is checked. For example, 2 of 3 checked stops at the first unchecked device and
     * clears the box.
     */
    private void checkAllSelectedOrNot(List<Device>listDevices)
    {
        boolean allSelect = true;

        if(listDevices.size()>0)
        {
            for(int i = 0;i<listDevices.size();i++)
            {
                if(!listDevices.get(i).isChecked())
                {
                    allSelect = false;
                    break;
                }
            }

            if(allSelect)
            {
                cbSelectAll.setChecked(true);
            }
            else
            {
                cbSelectAll.setChecked(false);
            }
        }

    }


    private void initComponent()
    {
        mySharedPref = new MySharedPref(this);

        recyclerView = (RecyclerView) findViewById(R.id.vehicleList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        vehicleListAdapter = new DeviceChooseAdapter(getApplicationContext(), listDevices,this);
        recyclerView.setAdapter(vehicleListAdapter);

        home_icon = (LinearLayout) findViewById(R.id.home_icon);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        btnDone = (Button) findViewById(R.id.btnDone);

        mSearchEdittext = (EditText) findViewById(R.id.mSearchEdittext);
        cbSelectAll = (CheckBox) findViewById(R.id.cbSelectAll);

        llSelectAll = (LinearLayout) findViewById(R.id.llSelectAll);

        mSearchEdittext.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Non-empty text filters the rows and hides the select-all row. Clearing the text
                // refilters with "", shows the row again and recomputes its state from the full
                // listDevices.
                if (!charSequence.toString().equals("")) {
                    ((DeviceChooseAdapter) recyclerView.getAdapter()).getFilter().filter(charSequence.toString());
                    llSelectAll.setVisibility(View.GONE);
                } else {
                    ((DeviceChooseAdapter) recyclerView.getAdapter()).getFilter().filter("");
                    llSelectAll.setVisibility(View.VISIBLE);
                    checkAllSelectedOrNot(listDevices);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if(getIntent()!=null)
        {
            if(getIntent().hasExtra("devices"))
            {
                // getIntegerArrayListExtra replaces the empty default list with the ids sent by
                // the caller.
                devices = getIntent().getIntegerArrayListExtra("devices");
            }
        }

        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
    }

    public void getdevicesList()
    {
        // The GET request sends "lang" set to "en" and the stored user_api_hash as query
        // parameters.
        String url = URLs.BASE_URL + URLs.GET_DEVICES;
        try
        {
            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            System.out.println("Params "+params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = null;
                    try {
                        response = new String(responseBody);
                        System.out.println("Response " + response);
                        // The body must be a JSON array of groups, and each group may hold an
                        // "items" array of devices. Groups without "items" are skipped.
                        JSONArray jsonArray = new JSONArray(response);

                        String name = "", iconcolor = "", id = "";

                        ArrayList<Sensor> listSensors = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            System.out.println("Onsuccess called vehicle list");
                            if (JsonParse.checkJson("items", jsonObject1)) {
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("items");

                                for (int j = 0; j < jsonArray1.length(); j++) {

                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                    // Each field is read only when JsonParse.checkJson reports it
                                    // present.
                                    if (JsonParse.checkJson("name", jsonObject2)) {
                                        name = jsonObject2.getString("name");
                                        System.out.println("Response name " + name);
                                    }
                                    if (JsonParse.checkJson("id", jsonObject2)) {
                                        id = jsonObject2.getString("id");
                                    }
                                    if (JsonParse.checkJson("icon_color", jsonObject2)) {
                                        iconcolor = jsonObject2.getString("icon_color");
                                    }

                                    // Only id, name and icon color come from the server. The other
                                    // string fields are empty, both coordinates are 0, and the one
                                    // empty sensor list is shared by every device built here.
                                    Device device = new Device(id, "", name, "", "", "", "",
                                            "", "", "", "", iconcolor,
                                            "", "", "", "", "", "",
                                            "", "", "", "", "", "",
                                            "", listSensors, 0d, 0d, new JSONObject(), "0");

                                    // A device is checked when its id matches a preselected id.
                                    // For example, with devices [4, 9], an item with id "9" is
                                    // checked and one with id "5" is not.
                                    if (devices.size()>0)
                                    {
                                        for(int devicei = 0;devicei<devices.size();devicei++)
                                        {
                                            if(Integer.parseInt(id) == devices.get(devicei))
                                            {
                                                device.setChecked(true);
                                                System.out.println("deviceid true "+String.valueOf(devices.get(devicei))+" serverdevice "+id);
                                            }
                                        }
                                    }

                                    listDevices.add(device);
                                }
                            }
                        }

                        // After parsing, the adapter is refreshed, the spinner is hidden and the
                        // select-all box is synced with the loaded devices.
                        vehicleListAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        checkAllSelectedOrNot(listDevices);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    if (responseBody != null) {
                        System.out.println("Response " + new String(responseBody) + " : " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    // A status of 0 means no HTTP response arrived and shows the network-failure
                    // message. Any other code shows the generic failure message.
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(ChooseDeviceActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(ChooseDeviceActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }

                }


            });
        }
        catch (Exception e)
        {
            // Catches exceptions thrown while the request is being built or sent. Callback errors
            // other than JSONException are not handled here.
            System.out.println("Response "+e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Returns the same checked-id list as the home icon, and super.onBackPressed then finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        ArrayList<Integer> list = new ArrayList<>();
        for(Device d: listDevices)
        {
            if(d.isChecked())
            {
                list.add(Integer.valueOf(d.getId()));
            }
        }
        intent.putIntegerArrayListExtra("devices",list);
        setResult(RESULT_CANCELED,intent);
        super.onBackPressed();
    }

    /**
     * The adapter calls this after a row is toggled, and the select-all box is resynced against
     * the list the adapter passes.
     */
    @Override
    public void onRowClickListener(List<Device> listDevices) {
        checkAllSelectedOrNot(listDevices);
    }
}
