/*
 * Fetches the stop-duration alerts of one device from the server, shows them in a searchable list,
 * and lets the user add, edit or delete them. onCreate looks up the views, wires the listeners,
 * and calls getAlerts, which refills alertitemList, the list the adapter was built with. Tapping a
 * row stores its index in SELECTED_ROW_ITEM_POSITION and opens a bottom sheet whose edit and
 * delete buttons act on that index. Add and edit both open StopDurationSettingActivity, and
 * onResume reloads the list only when the static URLs.isITEM_ADDED flag is set. Delete asks for
 * confirmation, calls the server, and drops the row locally only when the reply's status is 1.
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

public class StopDurationAlertListActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imgAdd, home_icon;
    MySharedPref mySharedPref;
    /**
     * The same list object is handed to the adapter in initComponent, and getAlerts clears and
     * refills it in place rather than assigning a new list.
     */
    List<Alertitem> alertitemList = new ArrayList<>();
    GeofenceAlertListAdapter mAdapter;
    RecyclerView mRecyclerView;
    ProgressBar progressBar;
    EditText mSearchEdittext;
    BottomSheetDialog mBottomSheetDialog;
    LinearLayout edit, delete;
    LinearLayout layoutMain;
    /**
     * Stays -1 until a row is tapped; the bottom sheet's edit and delete actions read it as an
     * index into alertitemList.
     */
    private int SELECTED_ROW_ITEM_POSITION = -1;
    /**
     * Read from the "deviceid" intent extra, 0 when absent; isDeviceFound keeps only alerts whose
     * device list contains this value.
     */
    int DEVICE_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches set the fullscreen flag; the newer branch also drops the title bar, and
        // requestWindowFeature has to run before setContentView.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_stop_duration_alert_list);
        // initComponent must run first: initListener attaches to views it finds, and getAlerts
        // uses progressBar and mySharedPref that it creates.
        initComponent();
        initListener();

        getAlerts();
        mAdapter.setListener(new GeofenceAlertListAdapter.GeofenceAdapterListener() {
            @Override
            public void onEditListener(int pos) {
                // The adapter's position goes straight to get_edit_alert_data, which uses it as an
                // index into alertitemList.
                get_edit_alert_data(pos);
            }

            @Override
            public void onRowClickListener(Alertitem alertitem) {
                // The index is found by matching ids, so it refers to alertitemList whatever
                // position the row has in the adapter; if no id matches, the previous index is
                // kept.
                for (int i = 0; i < alertitemList.size(); i++) {
                    if (alertitemList.get(i).getId() == alertitem.getId()) {
                        SELECTED_ROW_ITEM_POSITION = i;
                        break;
                    }
                }
                mBottomSheetDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {

        // The flag is static and reset after the reload, so later resumes do not fetch again until
        // something sets it once more.
        if (URLs.isITEM_ADDED) {
            getAlerts();
            URLs.isITEM_ADDED = false;
        }
        // Closes a sheet still open from before the user left for the settings screen.
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
        super.onResume();
    }

    private void initComponent() {
        DEVICE_ID = getIntent().getIntExtra("deviceid",0);
        mySharedPref = new MySharedPref(this);
        imgAdd = findViewById(R.id.imgAdd);
        home_icon = findViewById(R.id.home_icon);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_geofence_alert);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here but only attached to the RecyclerView in getAlerts, once at
        // least one alert has been parsed.
        mAdapter = new GeofenceAlertListAdapter(getApplicationContext(), alertitemList);
        progressBar = findViewById(R.id.progressBar);
        mSearchEdittext = findViewById(R.id.mSearchEdittext);
        mSearchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // alertitemList only becomes non-empty in getAlerts just before setAdapter, so
                // this guard keeps the cast adapter call from running while getAdapter() would
                // still return null.
                if (alertitemList.size() > 0) {
                    // Both branches hand the current text, the empty string included, to the
                    // adapter's filter.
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

        // One bottom sheet is built here and reused for every row tap; edit and delete are looked
        // up in the inflated sheet view because they are not part of the activity layout.
        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_edit_delete, null);
        edit = sheetView.findViewById(R.id.bottom_sheet_edit);
        delete = sheetView.findViewById(R.id.bottom_sheet_delete);
        mBottomSheetDialog.setContentView(sheetView);
        // Used as the anchor view for every snackbar this screen shows.
        layoutMain = findViewById(R.id.topview);
    }

    private void initListener() {
        imgAdd.setOnClickListener(this);
        home_icon.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_sheet_edit:
                // Opens the edit screen straight from the list data, without the server round trip
                // that the adapter's edit callback makes in get_edit_alert_data.
                startForAlertSettings(true, SELECTED_ROW_ITEM_POSITION);
                break;
            case R.id.bottom_sheet_delete:
                // The alert id and position are captured now and passed into the dialog, and the
                // sheet is closed while the confirmation dialog stays up.
                deletGeofenceShowdialog(alertitemList.get(SELECTED_ROW_ITEM_POSITION).getId(), SELECTED_ROW_ITEM_POSITION);
                mBottomSheetDialog.dismiss();
                break;
            case R.id.home_icon:
                finish();
                break;
            case R.id.imgAdd:
                // The -1 row is never read, because the Alertitem extra is only added in edit
                // mode.
                startForAlertSettings(false, -1);
                break;
        }
    }

    /**
     * Both the add and edit paths use this; devicename and deviceid are forwarded from this
     * activity's own intent, and the selected Alertitem is attached only when editing.
     */
    private void startForAlertSettings(boolean isEditable, int selectedRow) {
        Intent i = new Intent(StopDurationAlertListActivity.this, StopDurationSettingActivity.class);
        i.putExtra("isEditable", isEditable);
        i.putExtra("devicename",getIntent().getStringExtra("devicename"));
        i.putExtra("deviceid",getIntent().getIntExtra("deviceid",0));
        if (isEditable) {
            i.putExtra("Alertitem", alertitemList.get(selectedRow));
        }
        startActivity(i);
    }

    /**
     * Only the positive button starts a deletion; cancelling just closes the dialog and leaves the
     * list untouched.
     */
    private void deletGeofenceShowdialog(int alert_id, int pos) {
        AlertDialog alertDialog = new AlertDialog.Builder(
                StopDurationAlertListActivity.this, R.style.DialogTheme).create();
        alertDialog.setTitle("Delete Alert");
        alertDialog.setMessage("Are you sure that you want to delete this?");
        // Setting Delete Button
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress bar is shown before the request; deleteAlert hides it again
                        // on every outcome.
                        progressBar.setVisibility(View.VISIBLE);
                        deleteAlert(alert_id, pos);
                        dialog.dismiss();
                    }
                });
        // Setting Cancel Button
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();

        // The message and title views are looked up after show(), since an AlertDialog's content
        // views are only built by then.
        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        TextView titleText = (TextView) alertDialog.findViewById(android.R.id.title);
        Typeface regular = ResourcesCompat.getFont(getApplicationContext(), R.font.gothic_regular);
        Typeface font_bold = ResourcesCompat.getFont(getApplicationContext(), R.font.gothic_bold);
        // Of the two looked-up views and two loaded fonts, only the message text gets a typeface.
        messageText.setTypeface(regular);
    }

    /**
     * Sends a GET with lang and user_api_hash, reads items.alerts from the reply, and keeps only
     * alerts of type "stop_duration" whose devices array contains DEVICE_ID.
     */
    public void getAlerts() {
        String url = URLs.BASE_URL + URLs.GET_ALERTS;
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();

            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The list is only cleared once a reply arrives, so a failed request
                        // leaves the previous rows on screen.
                        alertitemList.clear();
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonobject_items = jsonObject.getJSONObject("items");
                        JSONArray jsonArray = jsonobject_items.getJSONArray("alerts");
                        System.out.println("Response 1 " + jsonArray.length());
                        String name = "";
                        int id = -1, user_id = -1, active = -1;
                        ArrayList<Integer> geofenceIds, deviceIds;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // an alert that fails to parse is skipped
                            try {
                                // Fresh lists for each alert, so no two Alertitems share id lists.
                                geofenceIds = new ArrayList<>();
                                deviceIds = new ArrayList<>();
                                JSONObject jsonObject_attributes = jsonArray.getJSONObject(i);
                                String type = jsonObject_attributes.getString("type");
                                if (type.contentEquals("stop_duration")) {

                                    if (JsonParse.checkJson("devices", jsonObject_attributes)) {
                                        for (int j = 0; j < jsonObject_attributes.getJSONArray("devices").length(); j++) {
                                            deviceIds.add(jsonObject_attributes.getJSONArray("devices").getInt(j));
                                        }
                                    }
                                    // Example: devices [3, 7] with DEVICE_ID 7 keeps the alert;
                                    // with no "deviceid" extra (DEVICE_ID 0), only alerts listing
                                    // device 0 would be kept.
                                    if (isDeviceFound(deviceIds)) {
                                        // For this alert type isGeofenceSet stays false and inside
                                        // stays empty; the geofence ids are still collected and
                                        // stored.
                                        boolean isGeofenceSet = false;
                                        if (JsonParse.checkJson("id", jsonObject_attributes)) {
                                            id = jsonObject_attributes.getInt("id");
                                        }
                                        if (JsonParse.checkJson("user_id", jsonObject_attributes)) {
                                            user_id = jsonObject_attributes.getInt("user_id");
                                        }
                                        if (JsonParse.checkJson("active", jsonObject_attributes)) {
                                            active = jsonObject_attributes.getInt("active");
                                        }
                                        if (JsonParse.checkJson("name", jsonObject_attributes)) {
                                            name = jsonObject_attributes.getString("name");
                                        }
                                        if (JsonParse.checkJson("geofences", jsonObject_attributes)) {
                                            for (int j = 0; j < jsonObject_attributes.getJSONArray("geofences").length(); j++) {
                                                geofenceIds.add(jsonObject_attributes.getJSONArray("geofences").getInt(j));
                                            }
                                        }
                                        String inside = "";

                                        boolean is_email = false;
                                        boolean is_sms = false;
                                        // is_email becomes true whenever a notifications.email key
                                        // is present, whatever it holds; is_sms is never set to
                                        // true here.
                                        if (JsonParse.checkJson("notifications", jsonObject_attributes)) {
                                            JSONObject jsonobject_notification = jsonObject_attributes.getJSONObject("notifications");
                                            if (JsonParse.checkJson("email", jsonobject_notification)) {
                                                is_email = true;
                                                JSONObject emailjson = jsonobject_notification.getJSONObject("email");
                                                System.out.println("emailjson " + emailjson.toString());
                                            }
                                        }
                                        // The remaining flags and strings are fixed at false and
                                        // "" for alerts built from this list reply.
                                        alertitemList.add(new Alertitem(id, user_id, active, name, inside, isGeofenceSet, geofenceIds, deviceIds, false, false, is_email, is_sms, false, "", "", ""));
                                    }
                                }
                            } catch (JSONException ignored) {
                            }
                        }
                        // With no matching alerts, the list is hidden rather than shown empty, and
                        // the adapter is not attached.
                        if (alertitemList.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                    }
                    // Outside the try, so the progress bar is hidden even when the top-level parse
                    // fails.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                        error) {
                    if (responseBody != null)
                        System.out.println("Response " + statusCode);
                    progressBar.setVisibility(View.GONE);
                    // A statusCode of 0 means no HTTP response arrived, so the network-failure
                    // text is shown instead of the generic failure text.
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(StopDurationAlertListActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(StopDurationAlertListActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Fetches the alert's edit data, takes types[1].attributes[0].default as the speed, stores it
     * on the list item and opens the settings screen in edit mode. Unlike startForAlertSettings,
     * it does not forward deviceid.
     */
    public void get_edit_alert_data(final int s_row) {
        String url = URLs.BASE_URL + URLs.GET_EDIT_ALERT_DATA;
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();

            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            // s_row must be a valid index into alertitemList; an invalid one throws here and is
            // caught by the outer handler before any request is sent.
            params.put("alert_id", alertitemList.get(s_row).getId());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONArray jsonArray = jsonResponse.getJSONArray("types");
                        // The first type's title is only logged, but a missing title throws a
                        // JSONException here, and then no screen is opened.
                        System.out.println("Response 1 " + jsonArray.getJSONObject(0).getString("title"));
                        Intent i = new Intent(StopDurationAlertListActivity.this, StopDurationSettingActivity.class);
                        i.putExtra("isEditable", true);
                        // Example: with types = [{title: ...}, {attributes: [{default: 5}]}], the
                        // speed becomes 5.0; a reply with fewer than two types throws and nothing
                        // opens.
                        JSONArray type_data_array = jsonArray.getJSONObject(1).getJSONArray("attributes");
                        JSONObject speedjson_obj = type_data_array.getJSONObject(0);
                        // The speed is written onto the item in alertitemList, so it stays there
                        // after the settings screen returns.
                        alertitemList.get(s_row).setSpeed(speedjson_obj.getDouble("default"));
                        i.putExtra("Alertitem", alertitemList.get(s_row));
                        i.putExtra("devicename",getIntent().getStringExtra("devicename"));
                        startActivity(i);
                    } catch (final JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                        error) {
                    if (responseBody != null)
                        System.out.println("Response " + statusCode);
                    progressBar.setVisibility(View.GONE);
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(StopDurationAlertListActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(StopDurationAlertListActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the delete request for the alert id; pos is the row to remove locally and must still
     * index the same alert when the reply arrives.
     */
    public void deleteAlert(int id, int pos) {
        String url = URLs.BASE_URL + URLs.DESTROY_ALERT;
        try {
            RequestParams params = new RequestParams();
            progressBar.setVisibility(View.VISIBLE);
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            params.put("alert_id", id);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonResponse = new JSONObject(response);
                        // Any other status leaves the list unchanged and shows no message.
                        if (jsonResponse.getInt("status") == 1) {
                            removeAt(pos);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (final Exception e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                        error) {
                    if (responseBody != null)
                        System.out.println("Response " + statusCode);
                    progressBar.setVisibility(View.GONE);
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(StopDurationAlertListActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(StopDurationAlertListActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Removes the row from the shared list, then tells the adapter which rows to animate away and
     * which to rebind. Example: with 5 alerts, removing position 2 leaves 4, so rows from 2 on are
     * rebound with their new positions.
     */
    public void removeAt(int position) {
        alertitemList.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyItemRangeChanged(position, alertitemList.size());
    }

    /**
     * Linear scan over the alert's device ids; an empty list returns false, so alerts with no
     * devices array are never shown.
     */
    private boolean isDeviceFound(ArrayList<Integer> deviceList){
        for(int id:deviceList){
            System.out.println("response "+ id +" "+DEVICE_ID);
            if(id==DEVICE_ID){
                return true;
            }
        }
        return false;
    }
}
