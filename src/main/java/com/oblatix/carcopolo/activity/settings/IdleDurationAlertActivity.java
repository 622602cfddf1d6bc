/*
 * Lists the idle-duration alerts that the server returns for one device, and lets the user search,
 * add, edit and delete them. onCreate builds the views, wires the click listeners and calls
 * getAlerts, which refills alertitemList with only the alerts whose device list holds DEVICE_ID. A
 * row tap records SELECTED_ROW_ITEM_POSITION and opens a bottom sheet, and the sheet's edit and
 * delete actions then act on that index. Adding and editing open IdleDurationSettingsActivity, and
 * onResume reloads the list when URLs.isITEM_ADDED is set. A delete is confirmed in a dialog, sent
 * to the server, and mirrored locally by removeAt only when the server reports success.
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

public class IdleDurationAlertActivity extends AppCompatActivity implements View.OnClickListener {
    MySharedPref mySharedPref;
    RecyclerView mRecyclerView;
    GeofenceAlertListAdapter mAdapter;
    /**
     * Backing list shared by the adapter, the search filter and every handler that looks rows up
     * by index, so its order must match what the adapter shows.
     */
    List<Alertitem> alertitemList = new ArrayList<>();
    LinearLayout layoutMain;
    ProgressBar progressBar;
    ImageView imgAdd, home_icon;
    EditText mSearchEdittext;
    BottomSheetDialog mBottomSheetDialog;
    LinearLayout edit, delete;
    /**
     * Id of the device whose alerts are shown, read from the "deviceid" extra with 0 when that
     * extra is absent; getAlerts keeps only alerts whose devices include it.
     */
    int DEVICE_ID;

    /**
     * Index into alertitemList of the row last tapped, or -1 before any tap; the bottom sheet's
     * edit and delete actions read it.
     */
    private int SELECTED_ROW_ITEM_POSITION = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches make the window fullscreen; only API 16 and later also drop the title bar,
        // and requestWindowFeature has to run before setContentView.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_idle_duration_alert);

        // initComponent must run first because it creates the views and the adapter that
        // initListener, getAlerts and setListener below all use.
        initComponent();
        initListener();
        getAlerts();
        //Trigger the interface when user click on each row (calle from Adapter)
        mAdapter.setListener(new GeofenceAlertListAdapter.GeofenceAdapterListener() {
            @Override
            public void onEditListener(int position) {
                get_edit_alert_data(position);
            }

            @Override
            public void onRowClickListener(Alertitem alertItem) {
                // Get selected row item position and show the bottom sheet
                for (int i = 0; i < alertitemList.size(); i++) {
                    if (alertitemList.get(i).getId() == alertItem.getId()) {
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
        // The flag is a shared static, so it is cleared after the reload; otherwise every later
        // resume would fetch again.
        if (URLs.isITEM_ADDED) {
            getAlerts();
            URLs.isITEM_ADDED = false;
        }

        // Dismisses a sheet left open when another screen was started from it, so returning never
        // shows a sheet for a row that may have changed.
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }

        super.onResume();
    }

    private void initComponent() {
        // Default 0 means a missing extra filters against device id 0.
        DEVICE_ID = getIntent().getIntExtra("deviceid", 0);
        mySharedPref = new MySharedPref(this);
        imgAdd = findViewById(R.id.imgAdd);
        home_icon = findViewById(R.id.home_icon);
        mRecyclerView = ((RecyclerView) findViewById(R.id.list_geofence_alert));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GeofenceAlertListAdapter(getApplicationContext(), alertitemList);
        progressBar = findViewById(R.id.progressBar);
        mSearchEdittext = findViewById(R.id.mSearchEdittext);
        mSearchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing is filtered until alerts have loaded; an empty query is still passed to
                // the filter so it can show every row again.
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

        // Init the BotomSheet
        mBottomSheetDialog = new BottomSheetDialog(this);
        // The sheet layout is inflated without a parent because the BottomSheetDialog becomes its
        // container through setContentView.
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_edit_delete, null);
        edit = sheetView.findViewById(R.id.bottom_sheet_edit);
        delete = sheetView.findViewById(R.id.bottom_sheet_delete);
        mBottomSheetDialog.setContentView(sheetView);
        layoutMain = (LinearLayout) findViewById(R.id.topview);
    }

    private void initListener() {
        imgAdd.setOnClickListener(this);
        home_icon.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One handler serves the add and home icons on the activity and the edit and delete rows
        // inside the bottom sheet, told apart by view id.
        switch (view.getId()) {
            case R.id.imgAdd:
                // Add mode passes -1 as the position, which is never used because
                // startForAlertSettings only indexes the list in edit mode.
                startForAlertSettings(false, -1);
                break;
            case R.id.bottom_sheet_edit:
                // The sheet opens only from onRowClickListener, so this index normally belongs to
                // the row just tapped.
                startForAlertSettings(true, SELECTED_ROW_ITEM_POSITION);
                break;
            case R.id.bottom_sheet_delete:
                //Delete the alert here
                deletGeofenceShowdialog(alertitemList.get(SELECTED_ROW_ITEM_POSITION).getId(), SELECTED_ROW_ITEM_POSITION);
                mBottomSheetDialog.dismiss();
                break;
            case R.id.home_icon:
                finish();
                break;
        }
    }

    /**
     * Opens the settings screen in add mode (isEd false, no Alertitem extra) or in edit mode with
     * the item at position; device name and id are forwarded from this activity's own intent.
     */
    private void startForAlertSettings(boolean isEd, int position) {
        Intent in = new Intent(IdleDurationAlertActivity.this, IdleDurationSettingsActivity.class);
        in.putExtra("isEditable", isEd);
        in.putExtra("devicename", getIntent().getStringExtra("devicename"));
        in.putExtra("deviceid", getIntent().getIntExtra("deviceid", 0));
        if (isEd) {
            in.putExtra("Alertitem", alertitemList.get(position));
        }
        startActivity(in);
    }

    private void deletGeofenceShowdialog(final int geofence_id, final int remove_position) {
        // Only the Delete button starts the server request; Cancel just closes the dialog and
        // leaves the list unchanged.
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.DialogTheme).create();
        alertDialog.setTitle("Delete Alert");
        alertDialog.setMessage("Are you sure that you want to delete this?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The spinner is shown here so it is already visible before deleteAlert starts its
                // request.
                progressBar.setVisibility(View.VISIBLE);
                deleteAlert(geofence_id, remove_position);
                dialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
        // The message and title views only exist after show(), which is why the lookups come after
        // it.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        TextView txtTitle = (TextView) alertDialog.findViewById(android.R.id.title);
        Typeface regular = ResourcesCompat.getFont(getApplicationContext(), R.font.gothic_regular);
        Typeface bold = ResourcesCompat.getFont(getApplicationContext(), R.font.gothic_bold);
        textView.setTypeface(regular);
    }

    /**
     * Fetches all of the user's alerts with the stored API hash and rebuilds alertitemList in
     * place; each call clears the list first, so repeated calls never duplicate rows.
     */
    public void getAlerts() {
        String Url = URLs.BASE_URL + URLs.GET_ALERTS;
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(Url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        alertitemList.clear();
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject json = new JSONObject(response);
                        JSONArray jsonArray;
                        // A response without items.alerts throws here and lands in the outer
                        // catch, which hides the spinner and leaves the list cleared.
                        jsonArray = json.getJSONObject("items").getJSONArray("alerts");
                        System.out.println("Response 1 " + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                ArrayList<Integer> geofenceIds = new ArrayList<>();
                                ArrayList<Integer> deviceIds = new ArrayList<>();
                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                // Defaults of -1 and an empty name remain for any field that
                                // JsonParse.checkJson does not accept.
                                int id = -1;
                                int active = -1;
                                int user_id = -1;
                                String name = "";
                                String type = jsonItem.getString("type");
                                // Only alerts of type "idle_duration" are considered; every other
                                // type is skipped without being parsed further.
                                if (type.contentEquals("idle_duration")) {
                                    boolean is_email_on = false;
                                    if (JsonParse.checkJson("devices", jsonItem)) {
                                        for (int j = 0; j < jsonItem.getJSONArray("devices").length(); j++) {
                                            deviceIds.add(jsonItem.getJSONArray("devices").getInt(j));
                                        }
                                    }
                                    // For example, with DEVICE_ID 7 an alert for devices [3, 7] is
                                    // kept, while one for [3] or with no "devices" key (an empty
                                    // list) is dropped.
                                    if (isDeviceFound(deviceIds)) {
                                        if (JsonParse.checkJson("id", jsonItem)) {
                                            id = jsonItem.getInt("id");
                                        }
                                        if (JsonParse.checkJson("user_id", jsonItem)) {
                                            user_id = jsonItem.getInt("user_id");
                                        }
                                        if (JsonParse.checkJson("active", jsonItem)) {
                                            active = jsonItem.getInt("active");
                                        }
                                        if (JsonParse.checkJson("name", jsonItem)) {
                                            name = jsonItem.getString("name");
                                        }
                                        if (JsonParse.checkJson("geofences", jsonItem)) {
                                            for (int j = 0; j < jsonItem.getJSONArray("geofences").length(); j++) {
                                                geofenceIds.add(jsonItem.getJSONArray("geofences").getInt(j));
                                            }
                                        }
                                        // is_email_on becomes true only when notifications holds an
                                        // "email" object. Its contents are only logged.
                                        if (JsonParse.checkJson("notifications", jsonItem)) {
                                            JSONObject jsonObject = jsonItem.getJSONObject("notifications");
                                            if (JsonParse.checkJson("email", jsonObject)) {
                                                JSONObject emailjson = jsonObject.getJSONObject("email");
                                                System.out.println("emailjson " + emailjson.toString());
                                                is_email_on = true;
                                            }
                                        }
                                        // The flags and strings not read from the response are
                                        // filled with false or "" for every idle-duration alert.
                                        alertitemList.add(new Alertitem(id, user_id, active, name, "", false, geofenceIds, deviceIds,
                                                false, false, is_email_on,
                                                false, false, "", "", ""));
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed alert is skipped
                            }
                        }

                        if (alertitemList.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The adapter is attached only once there is data; with no matching
                            // alerts the list is hidden and the search watcher does nothing.
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    // With this client a status of 0 means no HTTP response came back, so a
                    // network-failure message is shown; any real status gets the generic failure
                    // text.
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(IdleDurationAlertActivity.this, getResources().getString(R.string.network_failure),
                                layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(IdleDurationAlertActivity.this, getResources().getString(R.string.failed),
                                layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that stops at the first match; an empty list gives false, so alerts without
     * devices are never shown.
     */
    private boolean isDeviceFound(ArrayList<Integer> deviceIds) {
        boolean res = false;
        for (int id : deviceIds) {
            System.out.println("response " + id + " " + DEVICE_ID);
            if (id == DEVICE_ID) {
                res = true;
                break;
            }
        }
        return res;
    }


    //To get the idle_duration alerts details by alert id
    public void get_edit_alert_data(int position) {
        // Loads the alert's edit data by id and opens the settings screen in edit mode from the
        // callback, so the screen starts only after the response arrives.
        String Url = URLs.BASE_URL + URLs.GET_EDIT_ALERT_DATA;
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            // position must still be valid in alertitemList when the request is built; the
            // callback reads the same index again.
            params.put("alert_id", alertitemList.get(position).getId());
            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(Url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject json = new JSONObject(response);
                        JSONArray jsonArray;
                        jsonArray = json.getJSONArray("types");
                        // The first entry of "types" is read only for logging, but it still throws
                        // if "types" is empty, which skips the rest.
                        System.out.println("Response 1 " + jsonArray.getJSONObject(0).getString("title"));
                        Intent intent = new Intent(IdleDurationAlertActivity.this, IdleDurationSettingsActivity.class);
                        intent.putExtra("isEditable", true);
                        // Takes the "default" of the first attribute of the fourth entry in
                        // "types" and stores it as the item's speed before the item is put into
                        // the intent; a shorter array throws JSONException and no screen opens.
                        alertitemList.get(position).setSpeed(jsonArray.getJSONObject(3).getJSONArray("attributes").getJSONObject(0).getDouble("default"));

                        intent.putExtra("Alertitem", alertitemList.get(position));
                        // Unlike startForAlertSettings, no "deviceid" extra is added on this path.
                        intent.putExtra("devicename", getIntent().getStringExtra("devicename"));
                        startActivity(intent);
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(IdleDurationAlertActivity.this, getResources().getString(R.string.network_failure),
                                layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(IdleDurationAlertActivity.this, getResources().getString(R.string.failed),
                                layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }


    //To delete the alert by alert id
    public void deleteAlert(int alert_id, int removePosition) {
        String Url = URLs.BASE_URL + URLs.DESTROY_ALERT;
        try {
            RequestParams params = new RequestParams();
            progressBar.setVisibility(View.VISIBLE);
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            params.put("alert_id", alert_id);
            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(Url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonObject1 = new JSONObject(response);
                        // Only a "status" of 1 removes the row locally; any other value hides the
                        // spinner and leaves the list unchanged without a message.
                        if (jsonObject1.getInt("status") == 1) {
                            removeAt(removePosition);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(IdleDurationAlertActivity.this, getResources().getString(R.string.network_failure),
                                layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(IdleDurationAlertActivity.this, getResources().getString(R.string.failed),
                                layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Remove item from Array list at runtime
     */
    public void removeAt(int position) {
        alertitemList.remove(position);
        mAdapter.notifyItemRemoved(position);
        // The count is the size after removal, so with 5 rows and position 1 this marks rows 1 to
        // 4 as changed and later rows rebind with their new positions.
        mAdapter.notifyItemRangeChanged(position, alertitemList.size());
    }
}
