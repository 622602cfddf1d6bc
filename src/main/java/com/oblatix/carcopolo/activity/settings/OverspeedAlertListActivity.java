/*
 * Shows the overspeed alerts that apply to one device, whose id comes from the "deviceid" intent
 * extra, and lets the user add, edit or delete them. getAlerts loads every alert from the server,
 * keeps entries of type "overspeed" whose device list holds that id, and fills alertitemList,
 * which the adapter shows and the search box filters. A row click records the row's index in
 * SELECTED_ROW_ITEM_POSITION and opens a bottom sheet whose edit and delete actions read that
 * index. Editing opens OveSpeedSettingsActivity. Deleting asks for confirmation, calls the server
 * and removes the row locally only on success.
 */
package com.oblatix.carcopolo.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.GeofenceAlertListAdapter;
import com.oblatix.carcopolo.model.Alertitem;
import com.oblatix.carcopolo.util.JsonParse;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.ShowSnackBar;
import com.oblatix.carcopolo.util.URLs;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, so onClick dispatches the add, home, edit and delete buttons by view id.
 */
public class OverspeedAlertListActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imgAdd,home_icon;
    /**
     * Handed to the adapter in initComponent; getAlerts clears and refills it in place instead of
     * assigning a new list, so the instance passed to the adapter stays the one updated here.
     */
    List<Alertitem> alertitemList=new ArrayList<>();
    GeofenceAlertListAdapter mAdapter;
    RecyclerView mRecyclerView;
    ProgressBar progressBar;
    /**
     * Stays -1 until a row is clicked; afterwards it holds the index into alertitemList of the
     * last clicked row, and the bottom sheet's edit and delete actions index the list with it.
     */
    private int SELECTED_ROW_ITEM_POSITION = -1;
    LinearLayout layoutMain,edit,delete;
    BottomSheetDialog mBottomSheetDialog;
    MySharedPref mySharedPref;
    EditText mSearchEdittext;
    /**
     * Defaults to 0 when the extra is absent; isDeviceFound compares each alert's device ids
     * against it.
     */
    int DEVICE_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both branches make the window fullscreen; only the second also drops the title, and
        // requestWindowFeature has to run before setContentView or the platform throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_overspeed_alert_list);
        // Views and mAdapter must exist before listeners are attached and before getAlerts touches
        // progressBar and mRecyclerView, so these three calls stay in this order.
        initComponent();
        initListener();
        getAlerts();

        // Installed after getAlerts starts; the request is asynchronous, so the listener is in
        // place before any rows can be shown.
        mAdapter.setListener(new GeofenceAlertListAdapter.GeofenceAdapterListener() {
            @Override
            public void onEditListener(int adapterPos) {
                // adapterPos is passed on unchanged and used as an index into alertitemList, so it
                // must match that list's order.
                get_edit_alert_data(adapterPos);
            }

            @Override
            public void onRowClickListener(Alertitem item) {
                // Looks the item up by id to get its index in alertitemList instead of relying on
                // an adapter position; if no id matches, the previous selection is left unchanged.
                for (int i=0;i<alertitemList.size();i++)
                {
                    if (alertitemList.get(i).getId()==item.getId())
                    {
                        SELECTED_ROW_ITEM_POSITION=i;
                        break;
                    }
                }
                    mBottomSheetDialog.show();

            }
        });
    }

    @Override
    protected void onResume() {
        // The static flag triggers one reload when the screen returns, and clearing it afterwards
        // stops later resumes from fetching again.
        if (URLs.isITEM_ADDED){
            getAlerts();
            URLs.isITEM_ADDED=false;
        }
        // Closes the sheet left open by an edit or delete action so it is not still showing when
        // the user comes back.
        if(mBottomSheetDialog!=null && mBottomSheetDialog.isShowing())
            mBottomSheetDialog.dismiss();
        super.onResume();
    }

    private void initComponent() {
        DEVICE_ID=getIntent().getIntExtra("deviceid",0);
        mySharedPref = new MySharedPref(OverspeedAlertListActivity.this);
        imgAdd = findViewById(R.id.imgAdd);
        home_icon = findViewById(R.id.home_icon);
        mRecyclerView = findViewById(R.id.list_geofence_alert);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here but is attached to the RecyclerView only in getAlerts, and
        // only when at least one alert was loaded.
        mAdapter = new GeofenceAlertListAdapter(getApplicationContext(), alertitemList);
        progressBar=findViewById(R.id.progressBar);
        mSearchEdittext=findViewById(R.id.mSearchEdittext);
        mSearchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The size check also keeps the cast below from running on a null adapter, because
                // getAdapter() returns null until getAlerts attaches mAdapter, which happens only
                // for a non-empty list.
                if (alertitemList.size() > 0) {
                    if (!s.toString().equals("")) {
                        ((GeofenceAlertListAdapter) mRecyclerView.getAdapter()).getFilter().filter(s.toString());
                    } else {
                        ((GeofenceAlertListAdapter) mRecyclerView.getAdapter()).getFilter().filter("");
                    }

                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // One bottom sheet is built and reused for every row; its edit and delete rows are wired
        // in initListener.
        mBottomSheetDialog=new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_edit_delete, null);
        edit=sheetView.findViewById(R.id.bottom_sheet_edit);
        delete=sheetView.findViewById(R.id.bottom_sheet_delete);
        mBottomSheetDialog.setContentView(sheetView);
        // Parent view used as the anchor for every snackbar in this activity.
        layoutMain=findViewById(R.id.topview);
    }

    private void initListener() {
        imgAdd.setOnClickListener(this);
        home_icon.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imgAdd:
                // Opens the settings screen in add mode; the -1 is never used because no Alertitem
                // is attached when editing is false.
                startForAlertSettings(false,-1);
                break;

            case R.id.home_icon:
                finish();
                break;
            case R.id.bottom_sheet_edit:
                // Opens the editor from the already loaded item, without the server round trip
                // that the adapter's edit callback makes through get_edit_alert_data.
                startForAlertSettings(true,SELECTED_ROW_ITEM_POSITION);
                break;
            case R.id.bottom_sheet_delete:
                // Reads the id and index now, hands them to the confirmation dialog, and closes
                // the sheet so only the dialog stays on screen.
                deletGeofenceShowdialog(alertitemList.get(SELECTED_ROW_ITEM_POSITION).getId(),SELECTED_ROW_ITEM_POSITION);
                mBottomSheetDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Passes on this activity's own device name and id extras; the selected Alertitem is added
     * only in edit mode, which needs PostionID to be a valid index into alertitemList.
     */
    private void startForAlertSettings(boolean value, int PostionID) {
        Intent intent=new Intent(OverspeedAlertListActivity.this,OveSpeedSettingsActivity.class);
        intent.putExtra("isEditable",value);
        intent.putExtra("devicename",getIntent().getStringExtra("devicename"));
        intent.putExtra("deviceid",getIntent().getIntExtra("deviceid",0));
        if (value)
            intent.putExtra("Alertitem",alertitemList.get(PostionID));
        startActivity(intent);
    }

    /**
     * Builds a confirmation dialog; only the Delete button shows the progress bar and calls
     * deleteAlert with the captured id and index, while Cancel just closes the dialog.
     */
    private void deletGeofenceShowdialog(final int geofence_id, final int pos) {
        AlertDialog alertDialog = new AlertDialog.Builder(
                this,R.style.DialogTheme).create();
        alertDialog.setTitle("Delete Alert");
        alertDialog.setMessage("Are you sure that you want to delete this?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressBar.setVisibility(View.VISIBLE);
                        deleteAlert(geofence_id, pos);
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
        // The dialog's message and title views are only created once show() has run, so these
        // lookups must come after it.
        TextView msg = (TextView) alertDialog.findViewById(android.R.id.message);
        TextView t=alertDialog.findViewById(android.R.id.title);

        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.gothic_regular);
        Typeface typeface2 = ResourcesCompat.getFont(getApplicationContext(), R.font.gothic_bold);

        msg.setTypeface(typeface);
    }

    /**
     * Sends a GET with the language and the stored API hash; on success the filtered alerts
     * replace the list contents, and on failure the current list stays and a snackbar explains the
     * error.
     */
    public void getAlerts() {
        String URL = URLs.BASE_URL+URLs.GET_ALERTS;
        try {
            progressBar.setVisibility(View.VISIBLE);

            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(URL, params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Clearing at the start of the success path means the list holds only this
                        // response, even when the response later turns out to be malformed.
                        alertitemList.clear();
                        String content = new String(response);
                        System.out.println("Response " + content);
                        JSONObject jsonObject = new JSONObject(content);
                        // Expects the shape {"items":{"alerts":[...]}}; if either key is missing,
                        // the outer catch below runs and the list stays empty.
                        JSONArray jsonArray = jsonObject.getJSONObject("items").getJSONArray("alerts");
                        System.out.println("Response 1 " + jsonArray.length());
                        // These live outside the loop, so a field missing from one entry keeps the
                        // previous kept entry's value: if alert 1 is named "A" and alert 2 has no
                        // "name", alert 2 is also added as "A".
                        int id= -1,active=-1,user_id=-1;
                        String alertName="";
                        for (int i=0; i<jsonArray.length(); i++) {

                            // Fresh lists for each entry, so geofence and device ids never carry
                            // over between alerts.
                            ArrayList<Integer> geofencesList=new ArrayList<>();
                            ArrayList<Integer> deviceList=new ArrayList<>();

                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            try {
                                // An entry without "type" throws here and is skipped by the inner
                                // catch, while the other entries still load.
                                String alertType = jsonObject1.getString("type");
                                if (alertType.contentEquals("overspeed")) {
                                    // Entries with no "devices" key end up with an empty list,
                                    // which isDeviceFound always rejects.
                                    if (JsonParse.checkJson("devices",jsonObject1)) {
                                        for (int j=0;j<jsonObject1.getJSONArray("devices").length();j++){
                                            deviceList.add(jsonObject1.getJSONArray("devices").getInt(j));
                                        }
                                    }
                                    if (isDeviceFound(deviceList)){
                                        if (JsonParse.checkJson("id",jsonObject1)) {
                                            id = jsonObject1.getInt("id");
                                        }
                                        if (JsonParse.checkJson("user_id",jsonObject1)) {
                                            user_id = jsonObject1.getInt("user_id");
                                        }

                                        if (JsonParse.checkJson("active",jsonObject1)) {
                                            active = jsonObject1.getInt("active");
                                        }
                                        if (JsonParse.checkJson("name",jsonObject1)) {
                                            alertName = jsonObject1.getString("name");
                                        }
                                        if (JsonParse.checkJson("geofences",jsonObject1)){
                                            for (int j=0;j<jsonObject1.getJSONArray("geofences").length();j++) {
                                                geofencesList.add(jsonObject1.getJSONArray("geofences").getInt(j));
                                            }
                                        }
                                        // Only the email flag can become true, and only when
                                        // "notifications" contains an "email" key; the other
                                        // channels are always added as off.
                                        boolean ison_screen=false,is_email_on=false,ison_sms=false,ison_web=false,ison_mobile=false;
                                        if (JsonParse.checkJson("notifications",jsonObject1)) {
                                            if (JsonParse.checkJson("email",jsonObject1.getJSONObject("notifications"))) {
                                                is_email_on=true;
                                                JSONObject emailjson=jsonObject1.getJSONObject("notifications").getJSONObject("email");
                                                System.out.println("emailjson "+emailjson.toString());
                                            }
                                        }

                                        // Fields this response does not supply are filled with
                                        // empty strings and false.
                                        alertitemList.add(new Alertitem(id,user_id,active,alertName,"",false,geofencesList,deviceList,ison_screen,ison_sms,is_email_on,ison_web,ison_mobile,"","",""));
                                    }
                                }
                            } catch (JSONException e) {
                                // malformed alert entry: skip it
                            }
                        }
                        // The adapter is attached and refreshed only when something matched; an
                        // empty result just hides the list.
                        if (alertitemList.size() > 0){
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }else {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch(JSONException e){
                        // Reached when the top-level JSON cannot be parsed; the progress bar is
                        // hidden but no snackbar is shown.
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    if (errorResponse != null) {
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    // A status of 0 means no HTTP response arrived, which is reported as a network
                    // failure; any other status gets the general failure message.
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(OverspeedAlertListActivity.this, OverspeedAlertListActivity.this.getResources().getString(R.string.network_failure), layoutMain,"#282828");
                    } else {
                        ShowSnackBar.showSnackBar(OverspeedAlertListActivity.this, OverspeedAlertListActivity.this.getResources().getString(R.string.failed), layoutMain,"#282828");
                    }
                }
            });
        } catch (Exception e) {
            // Catches only errors raised while building and sending the request, not errors inside
            // the callbacks above.
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Fetches the edit data for the alert at position, copies the first attribute's "default"
     * value of the first type into the item as its speed, and then opens the editor in edit mode;
     * position must stay a valid index until the response arrives.
     */
    public void get_edit_alert_data(final int position) {
        String URL = URLs.BASE_URL+URLs.GET_EDIT_ALERT_DATA;
        try {
            progressBar.setVisibility(View.VISIBLE);

            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            // The alert id is read when the request is built, so the query targets the alert that
            // was at position at call time.
            params.put("alert_id",alertitemList.get(position).getId());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(URL, params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String content = new String(response);
                        System.out.println("Response " + content);
                        JSONObject jsonObject = new JSONObject(content);
                        // Only the first entry of "types" and its first attribute are read; an
                        // empty array throws JSONException, the editor is not opened, and the
                        // progress bar is hidden.
                        JSONArray jsonArray = jsonObject.getJSONArray("types");
                        System.out.println("Response 1 " + jsonArray.getJSONObject(0).getString("title"));
                        Intent intent=new Intent(OverspeedAlertListActivity.this,OveSpeedSettingsActivity.class);
                        intent.putExtra("isEditable",true);
                        // Changes the shared list item itself, so the row in alertitemList keeps
                        // the fetched speed after the editor opens.
                        alertitemList.get(position).setSpeed(jsonArray.getJSONObject(0).getJSONArray("attributes").getJSONObject(0).getDouble("default"));
                        intent.putExtra("Alertitem",alertitemList.get(position));
                        // Unlike startForAlertSettings, this intent carries no "deviceid" extra.
                        intent.putExtra("devicename",getIntent().getStringExtra("devicename"));
                        startActivity(intent);
                        progressBar.setVisibility(View.GONE);

                    } catch(JSONException e){
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    if (errorResponse != null) {
                        String content = new String(errorResponse);
                        System.out.println("Response " + content + " : " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(OverspeedAlertListActivity.this, OverspeedAlertListActivity.this.getResources().getString(R.string.network_failure), layoutMain,"#282828");
                    } else {
                        ShowSnackBar.showSnackBar(OverspeedAlertListActivity.this, OverspeedAlertListActivity.this.getResources().getString(R.string.failed), layoutMain,"#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the delete request and removes the row locally only when the server answers with
     * status 1, so the screen and the server stay in step.
     */
    public void deleteAlert(int alert_id,int pos) {
        String URL = URLs.BASE_URL+URLs.DESTROY_ALERT;
        try {
            RequestParams params = new RequestParams();
            progressBar.setVisibility(View.VISIBLE);
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            params.put("alert_id",alert_id);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(URL, params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String content = new String(response);
                        System.out.println("Response " + content);
                        JSONObject jsonObject = new JSONObject(content);
                        // A missing or non-integer "status" throws, and the broad catch below
                        // leaves the list untouched and hides the progress bar.
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // pos was captured when the confirmation dialog was built, so the list
                            // must not have been reloaded or reordered in the meantime.
                            removeAt(pos);
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch(Exception e){
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    if (errorResponse != null) {
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(OverspeedAlertListActivity.this, OverspeedAlertListActivity.this.getResources().getString(R.string.network_failure), layoutMain,"#282828");
                    } else {
                        ShowSnackBar.showSnackBar(OverspeedAlertListActivity.this, OverspeedAlertListActivity.this.getResources().getString(R.string.failed), layoutMain,"#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Removes the item from the list the adapter reads, announces the removal, then refreshes the
     * rows from position on so their positions rebind; deleting index 2 of 5 leaves 4 items and
     * calls notifyItemRangeChanged(2, 4).
     */
    public void removeAt(int position) {
        alertitemList.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyItemRangeChanged(position, alertitemList.size());
    }

    /**
     * Linear scan that returns true on the first id equal to DEVICE_ID, for example [3, 7] with
     * DEVICE_ID 7 matches on the second element; an empty list returns false.
     */
    private boolean isDeviceFound(ArrayList<Integer> list) {
        for (int id:list){
            System.out.println("response "+id+" "+DEVICE_ID);
            if (id==DEVICE_ID){
                return true;
            }
        }
        return false;
    }
}
