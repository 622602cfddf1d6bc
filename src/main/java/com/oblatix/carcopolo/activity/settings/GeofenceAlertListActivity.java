/*
 * The list is fetched from GET_ALERTS in onCreate, and again on resume when URLs.isITEM_ADDED is
 * set. getAlerts keeps only entries whose type starts with "geofence_" and whose name ends in
 * "_route" exactly when isRoute is set. A row tap records the row's index in
 * SELECTED_ROW_ITEM_POSITION by matching alert ids, and the bottom sheet's edit and delete actions
 * use that index. Deleting asks for confirmation, calls DESTROY_ALERT and removes the row locally
 * only after the server answers status 1, so no refetch follows. The search field filters through
 * the adapter's Filter once the list has entries.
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
 * Lists the user's geofence alerts (geofence_in/_out/_inout), or with the "isRoute" extra the route
 * alerts, told apart by the "_route" name suffix, which is shown stripped (GeofenceSettingsActivity
 * adds it back on save). The add icon and the row's edit and delete sheet open
 * GeofenceSettingsActivity or delete the alert.
 */
public class GeofenceAlertListActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imgAdd, home_icon;
    List<Alertitem> alertitemList = new ArrayList<>();
    GeofenceAlertListAdapter mAdapter;
    RecyclerView mRecyclerView;
    ProgressBar progressBar;
    /**
     * Index into alertitemList of the last tapped row; -1 until a row is tapped.
     */
    private int SELECTED_ROW_ITEM_POSITION = -1;
    LinearLayout layoutMain, edit, delete;
    BottomSheetDialog mBottomSheetDialog;
    MySharedPref mySharedPref;
    EditText mSearchEdittext;
    /**
     * Read from the "isRoute" extra. It sets the title, decides which alerts getAlerts keeps, and
     * is passed on to GeofenceSettingsActivity.
     */
    boolean isRoute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches set the fullscreen flag. From API 16 the title bar is also removed, which
        // has to happen before setContentView.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_geofence_alert_list);
        // initComponent must run first, because it creates the adapter, views and sheet that
        // initListener, getAlerts and the listener below use.
        initComponent();
        initListener();
        getAlerts();

        mAdapter.setListener(new GeofenceAlertListAdapter.GeofenceAdapterListener() {
            @Override
            public void onEditListener(int position) {
                // The edit icon supplies an adapter position directly, unlike a row click, which
                // supplies the item.
                startForAlertSettings(true, position);
            }

            @Override
            public void onRowClickListener(Alertitem alertitem) {
                // Finds the tapped alert's index in alertitemList by id rather than by adapter
                // position; the first match wins.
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
        // Refetches only when URLs.isITEM_ADDED is set, then clears the flag so later resumes do
        // not refetch.
        if (URLs.isITEM_ADDED) {
            getAlerts();
            URLs.isITEM_ADDED = false;
        }
        // Edit from the sheet starts GeofenceSettingsActivity without closing the sheet, so it is
        // closed here on return.
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing())
            mBottomSheetDialog.dismiss();
        super.onResume();
    }

    private void initComponent() {
        // Read before anything else because the title depends on it.
        isRoute = getIntent().getBooleanExtra("isRoute", false);
        if (isRoute)
            ((TextView) findViewById(R.id.tvTitle)).setText("Route alerts");
        mySharedPref = new MySharedPref(this);
        imgAdd = findViewById(R.id.imgAdd);
        home_icon = findViewById(R.id.home_icon);
        mRecyclerView = findViewById(R.id.list_geofence_alert);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached to the RecyclerView only once getAlerts has found alerts.
        mAdapter = new GeofenceAlertListAdapter(getApplicationContext(), alertitemList);
        progressBar = findViewById(R.id.progressBar);
        mSearchEdittext = findViewById(R.id.mSearchEdittext);
        mSearchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // alertitemList has entries only after getAlerts has attached mAdapter, so the
                // adapter fetched here is set.
                if (alertitemList.size() > 0)
                    ((GeofenceAlertListAdapter) mRecyclerView.getAdapter()).getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBottomSheetDialog = new BottomSheetDialog(this);
        // The layout is inflated by hand to keep references to the edit and delete rows. Their
        // clicks reach onClick through initListener.
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_edit_delete, null);
        edit = sheetView.findViewById(R.id.bottom_sheet_edit);
        delete = sheetView.findViewById(R.id.bottom_sheet_delete);
        mBottomSheetDialog.setContentView(sheetView);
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
            case R.id.imgAdd:
                startForAlertSettings(false, -1);
                break;
            case R.id.home_icon:
                finish();
                break;
            case R.id.bottom_sheet_edit:
                // The sheet stays open here; onResume closes it on return.
                startForAlertSettings(true, SELECTED_ROW_ITEM_POSITION);
                break;
            case R.id.bottom_sheet_delete:
                // The alert id and row index are taken now because the dialog's Delete button acts
                // later. The sheet closes right after the dialog opens.
                deletGeofenceShowdialog(alertitemList.get(SELECTED_ROW_ITEM_POSITION).getId(), SELECTED_ROW_ITEM_POSITION);
                mBottomSheetDialog.dismiss();
                break;
        }
    }

    /**
     * Adding passes no Alertitem and ignores position. Editing sends the item at position along
     * with isRoute.
     */
    private void startForAlertSettings(boolean isEditable, int position) {
        Intent intent = new Intent(GeofenceAlertListActivity.this, GeofenceSettingsActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("isRoute", isRoute);
        if (isEditable)
            intent.putExtra("Alertitem", alertitemList.get(position));
        startActivity(intent);
    }

    private void deletGeofenceShowdialog(final int alert_id, final int pos) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.DialogTheme).create();
        alertDialog.setTitle("Delete Alert");
        alertDialog.setMessage("Are you sure that you want to delete this?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressBar.setVisibility(View.VISIBLE);
                deleteAlert(alert_id, pos);
                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
        // The message view exists only after show() has built the dialog, so the font is set
        // afterwards.
        TextView msg = (TextView) alertDialog.findViewById(android.R.id.message);
        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.gothic_regular);
        msg.setTypeface(typeface);
    }

    /**
     * Fetches all alerts and keeps the geofence alerts of this screen's kind (route or not).
     */
    public void getAlerts() {
        String URL = URLs.BASE_URL + URLs.GET_ALERTS;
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
                        // The list is cleared only on a successful reply, so a failed fetch leaves
                        // the current rows shown.
                        alertitemList.clear();
                        JSONObject jsonObject = new JSONObject(new String(response));
                        JSONArray jsonArray = jsonObject.getJSONObject("items").getJSONArray("alerts");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ArrayList<Integer> geofencesList = new ArrayList<>();
                            ArrayList<Integer> deviceList = new ArrayList<>();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            try {
                                String type = jsonObject1.getString("type");
                                String name = jsonObject1.optString("name");
                                // For example, type "geofence_in" named "School_route" is kept
                                // only on the route screen, and "geofence_out" named "Home" only
                                // on the other. Any type not starting with "geofence_" is never
                                // kept.
                                if (!type.startsWith("geofence_") || name.endsWith("_route") != isRoute) continue;
                                // Device and geofence ids are copied only when checkJson accepts
                                // the key; otherwise those lists stay empty.
                                if (JsonParse.checkJson("devices", jsonObject1)) {
                                    for (int j = 0; j < jsonObject1.getJSONArray("devices").length(); j++)
                                        deviceList.add(jsonObject1.getJSONArray("devices").getInt(j));
                                }
                                if (JsonParse.checkJson("geofences", jsonObject1)) {
                                    for (int j = 0; j < jsonObject1.getJSONArray("geofences").length(); j++)
                                        geofencesList.add(jsonObject1.getJSONArray("geofences").getInt(j));
                                }
                                // True only when both the notifications object and its email key
                                // pass checkJson. The value of email itself is not read.
                                boolean is_email_on = JsonParse.checkJson("notifications", jsonObject1)
                                        && JsonParse.checkJson("email", jsonObject1.getJSONObject("notifications"));
                                // A missing user_id or active becomes -1, while a missing id drops
                                // the entry through the inner catch. Cutting the last 6 characters
                                // removes "_route", e.g. "School_route" becomes "School". This
                                // relies on the endsWith check above.
                                alertitemList.add(new Alertitem(jsonObject1.getInt("id"), jsonObject1.optInt("user_id", -1), jsonObject1.optInt("active", -1),
                                        isRoute ? name.substring(0, name.length() - 6) : name, "", false, geofencesList, deviceList, false, false, is_email_on, false, false, type, "", ""));
                            } catch (JSONException e) {
                                // malformed alert entry: skip it
                            }
                        }
                        // An empty result hides the list instead of showing an empty one.
                        if (alertitemList.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after parse errors too, so the progress bar is always hidden once a
                    // reply arrives.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    showFailure(statusCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to delete alert_id; on status 1 it removes the row at pos.
     */
    public void deleteAlert(int alert_id, final int pos) {
        String URL = URLs.BASE_URL + URLs.DESTROY_ALERT;
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            params.put("alert_id", alert_id);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(URL, params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Any status other than 1, or an unreadable reply, leaves the list
                        // unchanged.
                        if (new JSONObject(new String(response)).getInt("status") == 1) {
                            // pos was fixed when the dialog opened. notifyItemRemoved animates the
                            // removal, and notifyItemRangeChanged refreshes the rows after it,
                            // whose positions moved up by one.
                            alertitemList.remove(pos);
                            mAdapter.notifyItemRemoved(pos);
                            mAdapter.notifyItemRangeChanged(pos, alertitemList.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    showFailure(statusCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFailure(int statusCode) {
        progressBar.setVisibility(View.GONE);
        // Status 0 means no HTTP reply was received; any other failure code shows the generic
        // message.
        ShowSnackBar.showSnackBar(this, getResources().getString(statusCode == 0 ? R.string.network_failure : R.string.failed), layoutMain, "#282828");
    }
}
