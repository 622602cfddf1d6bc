/*
 * Builds and submits a geofence or route alert from a form, either as a new alert or as an edit of
 * one passed in as an Alertitem. Vehicle ids and geofence ids come back from two chooser screens
 * through onActivityResult and replace the held lists. The trigger type comes from a list dialog,
 * and the email flag comes from a checkbox. onCreate fills the trigger-type list before reading
 * the intent, because edit mode indexes into that list. Send validates the form and POSTs form
 * parameters; a reply with status 1 sets a static flag on URLs and closes the screen.
 */
package com.oblatix.carcopolo.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.SelecReportTypeAdapter;
import com.oblatix.carcopolo.fragment.CustomListViewDialog;
import com.oblatix.carcopolo.model.Alertitem;
import com.oblatix.carcopolo.model.Type;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every tappable view, dispatched by view id. clickOnReportItem receives picks
 * from the trigger-type dialog.
 */
public class GeofenceSettingsActivity extends AppCompatActivity implements SelecReportTypeAdapter.ReportTypeItemClickListener, View.OnClickListener {
    /**
     * The two request codes tell onActivityResult which chooser is returning.
     */
    public static int REQUEST_CODE_FOR_DEVICE_LIST = 1;
    public static int REQUEST_CODE_FOR_GEOFENCE_LIST = 2;
    /**
     * Becomes true when launched with the "isEditable" extra. It switches addAlert to the edit
     * endpoint and makes it send the alert id.
     */
    boolean isEditable = false;
    /**
     * Holds geofence ids. The whole list is replaced by the Alertitem or by a chooser result,
     * never merged.
     */
    ArrayList<Integer> geofenceList = new ArrayList<>();
    ArrayList<Integer> deviceList = new ArrayList<>();
    Button btnSend;

    MySharedPref mySharedPref;
    EditText etName;
    RelativeLayout relativeChooseDeivice, relativeChooseGeofence, relativeChooseGeofencetype;
    TextView textEmail, textDeviceTitle, textGeofenceTitle, textGeofenceType, tvTitle;
    CheckBox checkEmail;
    List<Type> geofenceType = new ArrayList<>();
    CustomListViewDialog customDialog;
    /**
     * Serves both as an index into geofenceType and as the type code sent. This works because each
     * Type is built with its value equal to its position. The default 2 means in/out.
     */
    int GEOFENCE_TYPE = 2;
    TextView textDeviceName;
    LinearLayout home_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature throws on Android once
        // content has been added.
        hideStatusBar();
        setContentView(R.layout.activity_settings_geofence);
        // Must precede initComponent, whose edit branch calls geofenceType.get(0..2) and would
        // fail on an empty list.
        initGeofenceType();
        initComponent();
        // Runs last because it attaches listeners to views that initComponent looks up.
        initListener();
    }

    private void initComponent() {
        home_icon = (LinearLayout) findViewById(R.id.home_icon);
        textDeviceName = (TextView) findViewById(R.id.textDeviceName);
        if (getIntent() != null) {
            // The device name is shown only when the extra is present; otherwise the layout's text
            // stays.
            if (getIntent().hasExtra("devicename"))
                textDeviceName.setText(getIntent().getStringExtra("devicename"));

        }
        if (getIntent() != null) {
            // Read here so the route relabelling below and the chooser intent see it.
            if (getIntent().hasExtra("isRoute"))
                isRoute = getIntent().getExtras().getBoolean("isRoute");


        }
        mySharedPref = new MySharedPref(this);
        etName = (EditText) findViewById(R.id.etName);
        btnSend = (Button) findViewById(R.id.btnSend);
        textEmail = (TextView) findViewById(R.id.textEmail);
        // This stored email is also the address sent when the email checkbox is ticked.
        textEmail.setText(mySharedPref.getUserEmail());
        relativeChooseDeivice = (RelativeLayout) findViewById(R.id.relativeChooseDeivice);
        relativeChooseGeofence = (RelativeLayout) findViewById(R.id.relativeChooseGeofence);
        textGeofenceTitle = (TextView) findViewById(R.id.textGeofenceTitle);
        textDeviceTitle = (TextView) findViewById(R.id.textDeviceTitle);
        checkEmail = (CheckBox) findViewById(R.id.checkEmail);
        relativeChooseGeofencetype = (RelativeLayout) findViewById(R.id.relativeChooseGeofencetype);
        textGeofenceType = (TextView) findViewById(R.id.textGeofenceType);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (isRoute) {
            textGeofenceTitle.setText("Choose Route");
            tvTitle.setText("Route Settings");
        }
        //isEditable add entries
        isEditable = getIntent().getBooleanExtra("isEditable", false);
        // Edit mode expects the Alertitem extra; without it alertitem stays null and the next line
        // throws.
        if (isEditable) {
            alertitem = (Alertitem) getIntent().getSerializableExtra("Alertitem");
            etName.setText(alertitem.getName());
            geofenceList = alertitem.getGeofences();
            deviceList = alertitem.getDevices();
            // Counts are shown only for non-empty lists, so an empty list keeps the default label.
            if (geofenceList.size() > 0)
                textGeofenceTitle.setText(geofenceList.size() + " Geofences selected");
            if (deviceList.size() > 0)
                textDeviceTitle.setText(deviceList.size() + " Vehicles selected");
            checkEmail.setChecked(alertitem.isEmail());
            // Maps the server's type string back to an index; for example "geofence_out" gives
            // index 1, "Geofence Out". An unknown string leaves the label and the default type 2
            // unchanged.
            if (alertitem.getType().contentEquals("geofence_inout")) {
                textGeofenceType.setText(geofenceType.get(2).getName());
                GEOFENCE_TYPE = 2;
            } else if (alertitem.getType().contentEquals("geofence_out")) {
                textGeofenceType.setText(geofenceType.get(1).getName());
                GEOFENCE_TYPE = 1;
            } else if (alertitem.getType().contentEquals("geofence_in")) {
                textGeofenceType.setText(geofenceType.get(0).getName());
                GEOFENCE_TYPE = 0;
            }

        }
    }

    private void initListener() {
        home_icon.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        relativeChooseDeivice.setOnClickListener(this);
        relativeChooseGeofence.setOnClickListener(this);
        relativeChooseGeofencetype.setOnClickListener(this);
    }

    private void hideStatusBar() {
        // Both branches go fullscreen; only API 16 and newer also drop the title bar.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    boolean isValidated() {
        // Checks run in order and stop at the first failure, so one tap shows at most one toast. A
        // name of only spaces passes, since only emptiness is tested.
        if (etName.getText().toString().isEmpty() || (etName.getText().toString().length() == 0)) {
            Toast.makeText(getApplicationContext(), "Name field required!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (geofenceList.size() <= 0) {
            Toast.makeText(getApplicationContext(), "Geofence selection required!", Toast.LENGTH_SHORT).show();

            return false;
        }
        if (deviceList.size() <= 0) {
            Toast.makeText(getApplicationContext(), "Vehicles selection required!", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    boolean isAnyGeofenceSelected() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_icon:
                finish();
                break;
            case R.id.btnSend:
                // Sends with whatever type was last chosen, or the default or edited value.
                if (isValidated())
                    addAlert(GEOFENCE_TYPE);
                break;
            case R.id.relativeChooseDeivice:
                Intent intent = new Intent(GeofenceSettingsActivity.this, ChooseDeviceActivity.class);
                // The current selection goes out under "devices", the same key read back from the
                // result.
                intent.putIntegerArrayListExtra("devices", deviceList);
                startActivityForResult(intent, REQUEST_CODE_FOR_DEVICE_LIST);
                break;
            case R.id.relativeChooseGeofence:
                Intent intent1 = new Intent(GeofenceSettingsActivity.this, ChooseGeofenceActivity.class);
                intent1.putIntegerArrayListExtra("geofences", geofenceList);
                // The route flag is forwarded so the chooser gets the same mode as this screen.
                intent1.putExtra("isRoute", isRoute);

                startActivityForResult(intent1, REQUEST_CODE_FOR_GEOFENCE_LIST);
                break;
            case R.id.relativeChooseGeofencetype:
                showDialogGeofenceType();
                break;
        }
    }

    Alertitem alertitem;
    boolean isRoute = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("codes " + resultCode + " " + requestCode);
        if (requestCode == REQUEST_CODE_FOR_DEVICE_LIST) {
            // The chooser's result replaces the whole list under the same key that was sent.
            if (resultCode == RESULT_OK) {
                deviceList = data.getIntegerArrayListExtra("devices");

                textDeviceTitle.setText(deviceList.size() + " Vehicles selected");
                System.out.println("Response name devices " + deviceList.size());
            }
        } else if (requestCode == REQUEST_CODE_FOR_GEOFENCE_LIST) {

            // Unlike the device chooser, a cancelled geofence chooser can still hand back a list,
            // which is adopted if data is non-null.
            if (resultCode == RESULT_OK) {
                geofenceList = data.getIntegerArrayListExtra("geofences");
                textGeofenceTitle.setText(geofenceList.size() + " Geofences selected");

                System.out.println("Response name geofenceList " + geofenceList.size());
            } else if (resultCode == RESULT_CANCELED)
                if (data != null) {
                    geofenceList = data.getIntegerArrayListExtra("geofences");
                    textGeofenceTitle.setText(geofenceList.size() + " Geofences selected");

                }
        }

    }

    private void initGeofenceType() {
        // Each Type gets a value equal to its list position, which clickOnReportItem and addAlert
        // rely on.
        geofenceType.add(new Type(0, 0, "Geofence In"));
        geofenceType.add(new Type(1, 1, "Geofence Out"));
        geofenceType.add(new Type(2, 2, "Geofence In/Out"));
    }

    private void showDialogGeofenceType() {

        // The adapter gets the list and the current type index, and this activity acts as the
        // click listener.
        SelecReportTypeAdapter selecReportTypeAdapter = new SelecReportTypeAdapter(this, geofenceType, GEOFENCE_TYPE);
        customDialog = new CustomListViewDialog(this, selecReportTypeAdapter);
        customDialog.show();
        // Tapping outside dismisses the dialog without changing the type.
        customDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void clickOnReportItem(int position) {
        textGeofenceType.setText(geofenceType.get(position).getName());
        // The type is taken from the Type's own value, which here equals the position. The dialog
        // is then dismissed if it exists.
        GEOFENCE_TYPE = geofenceType.get(position).getType();
        if (customDialog != null)
            customDialog.dismiss();
    }

    /**
     * Builds form parameters from the current fields and POSTs them. The type argument selects the
     * type string: 2, 1 and 0 map to inout, out and in. Any other value sends no type.
     */
    public void addAlert(int type) {
        try {
            String name = etName.getText().toString();
            // Route alerts are told apart by the name suffix, for example "Home" becomes
            // "Home_route".
            if (isRoute)
                name = name + "_route";

            RequestParams params = new RequestParams();
            params.put("name", name);
            // 2 = in/out, 1 = out, 0 = in
            if (type == 2)
                params.put("type", "geofence_inout");
            else if (type == 1)
                params.put("type", "geofence_out");
            else if (type == 0)
                params.put("type", "geofence_in");


            // Alerts are always sent active.
            params.put("active", 1);
            params.put("devices", deviceList);
            params.put("geofences", geofenceList);
            // Sound, push and webhook notifications are always enabled; email is enabled only when
            // the box is ticked, using the stored address.
            params.put("notifications[sound][active]", true);

            params.put("notifications[push][active]", true);

            if (checkEmail.isChecked()) {
                params.put("notifications[email][active]", true);
                params.put("notifications[email][input]", mySharedPref.getUserEmail());
            }

            params.put("notifications[webhook][active]", true);
            params.put("notifications[webhook][input]", URLs.WEBHOOK);
            Uri uri;
            if (isEditable) {


                // An edit sends the existing id to EDIT_ALERT. Both branches add lang=en and the
                // user's API hash as query parameters, so only the path and the id differ.
                params.put("id", alertitem.getId());
                uri = Uri.parse(URLs.BASE_URL + URLs.EDIT_ALERT)
                        .buildUpon()
                        .appendQueryParameter("lang", "en")
                        .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash())
                        .build();
            } else uri = Uri.parse(URLs.BASE_URL + URLs.ADD_ALERT)
                    .buildUpon()
                    .appendQueryParameter("lang", "en")
                    .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash())
                    .build();

            // Round-tripping through java.net.URL makes a malformed address throw here, into the
            // outer catch, before any request is made.
            URL url = new URL(uri.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            System.out.println("Params " + params.toString());
            client.post(url.toString(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {

                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Status 1 counts as success for both add and edit. The same toast shows,
                        // the static flag is set and the screen closes.
                        if (jsonObject.getInt("status") == 1) {
                            Toast.makeText(getApplicationContext(), "Alert added successfully!", Toast.LENGTH_LONG).show();
                            URLs.isITEM_ADDED = true;
                            finish();
                        } else {
                            // Any other status leaves the screen open with the form intact, so
                            // Send can be pressed again.
                            Toast.makeText(getApplicationContext(), "Geofence is not added!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failed request is only logged, and only when a body came back; the user
                    // sees nothing.
                    if (bytes != null)
                        System.out.println("Response " + new String(bytes) + " : " + i);
                }
            });
        } catch (Exception e) {
            // Errors while building the request are logged, and no request is sent.
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

}
