/*
 * Screen for creating or editing a stop-duration alert for one device and posting it to the
 * server. onCreate removes the title bar and sets fullscreen, inflates the layout, then
 * initComponent fills the form from the intent and switches to edit mode when the isEditable extra
 * is true. Tapping send runs isValidated and then addAlert, which builds form parameters, picks
 * the add or edit endpoint and posts asynchronously. The response handler reports the outcome,
 * raises the shared URLs.isITEM_ADDED flag on success and closes the screen; the progress bar
 * shown at the start is hidden by the handlers and by the outer catch.
 */
package com.oblatix.carcopolo.activity.settings;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Alertitem;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.ShowSnackBar;
import com.oblatix.carcopolo.util.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StopDurationSettingActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout home_icon;
    ProgressBar progressBar;
    RelativeLayout layoutMain;
    Button btnSend;
    EditText etSpeed, etName;
    CheckBox checkEmail;
    TextView textDeviceName;
    MySharedPref mySharedPref;
    /**
     * Set in initComponent from the isEditable extra; addAlert uses it to choose the edit
     * endpoint, send the alert id and skip appending the intent's device id.
     */
    boolean isEditable = false;
    /**
     * Assigned only in edit mode, so it stays null when creating; addAlert reads its id only when
     * isEditable is true.
     */
    Alertitem alertitem;
    /**
     * Devices the alert applies to. It starts empty for a new alert and gets the deviceid extra
     * appended in addAlert; in edit mode it is replaced by the alert's own device list.
     */
    ArrayList<Integer> deviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature throws once content has
        // been set.
        hideStatusBar();
        setContentView(R.layout.activity_stop_duration_setting);
        initComponent();
        initListener();
    }

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);

        textDeviceName = findViewById(R.id.textDeviceName);

        // The devicename extra is optional; without it the label keeps the text from the layout.
        if (getIntent() != null) {
            if (getIntent().hasExtra("devicename")) {
                textDeviceName.setText(getIntent().getStringExtra("devicename"));
            }
        }

        mySharedPref = new MySharedPref(StopDurationSettingActivity.this);
        etName = findViewById(R.id.etName);
        btnSend = findViewById(R.id.btnSend);
        etSpeed = findViewById(R.id.etSpeed);
        progressBar = findViewById(R.id.progressBar);
        checkEmail = findViewById(R.id.checkEmail);
        // In edit mode the form is prefilled from the serialized Alertitem: etSpeed shows the
        // alert's speed value, which addAlert later sends as stop_duration.
        if (getIntent().getBooleanExtra("isEditable", false)) {
            isEditable = true;
            alertitem = (Alertitem) getIntent().getSerializableExtra("Alertitem");
            etName.setText(alertitem.getName());
            etSpeed.setText(String.valueOf(alertitem.getSpeed()));
            checkEmail.setChecked(alertitem.isEmail());
            deviceList = alertitem.getDevices();
        }
        layoutMain = findViewById(R.id.layoutMain);


    }

    private void initListener() {
        home_icon.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    private void hideStatusBar() {
        // Both branches set FLAG_FULLSCREEN; only on API 16 and above is the title feature removed
        // as well.
        if (Build.VERSION.SDK_INT < 16) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Checks the name field before the duration field and stops at the first empty one with a
     * toast. Text is not trimmed, so a field of spaces passes.
     */
    boolean isValidated() {
        if (etName.getText().toString().isEmpty() || etName.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "Name field required!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (etSpeed.getText().toString().isEmpty() || etSpeed.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "Geofence selection required!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSend:
                if (isValidated()) {
                    // The device id comes from the deviceid extra, defaulting to 0 when it is
                    // missing; in edit mode addAlert does not use it.
                    addAlert(getIntent().getIntExtra("deviceid", 0));
                }
                break;
            case R.id.home_icon:
                finish();
                break;
        }
    }


    /**
     * Builds the request from the current form and starts the post; the outcome arrives later on
     * the handler callbacks, so this method returns before the server answers.
     */
    public void addAlert(int deviceid) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("active", 1);
            requestParams.put("name", etName.getText().toString());
            requestParams.put("type", "stop_duration");
            requestParams.put("stop_duration", etSpeed.getText().toString());
            // Only a new alert gets the intent's device added; an edited alert keeps the device
            // list it was loaded with.
            if (!isEditable) {
                deviceList.add(deviceid);
            }
            requestParams.put("devices", deviceList);
            requestParams.put("notifications[sound][active]", true);
            requestParams.put("notifications[push][active]", true);
            // The email channel is added only when the box is ticked and targets the stored user
            // email; sound, push and webhook are marked active on every request.
            if (checkEmail.isChecked()) {
                requestParams.put("notifications[email][active]", true);
                requestParams.put("notifications[email][input]", mySharedPref.getUserEmail());
            }

            requestParams.put("notifications[webhook][active]", true);
            requestParams.put("notifications[webhook][input]", URLs.WEBHOOK);
            Uri uri = null;
            // Editing sends the alert id and posts to EDIT_ALERT, creating posts to ADD_ALERT;
            // both URLs carry lang=en and the user's API hash as query parameters.
            if (isEditable) {
                requestParams.put("id", alertitem.getId());
                uri = Uri.parse(URLs.BASE_URL + URLs.EDIT_ALERT).buildUpon()
                        .appendQueryParameter("lang", "en")
                        .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash())
                        .build();
            } else {
                uri = Uri.parse(URLs.BASE_URL + URLs.ADD_ALERT).buildUpon()
                        .appendQueryParameter("lang", "en")
                        .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash())
                        .build();
            }

            // Parsing through java.net.URL throws MalformedURLException for a bad address, which
            // lands in the outer catch and hides the progress bar.
            URL url = new URL(uri.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            System.out.println("Params " + requestParams.toString());
            client.post(url.toString(), requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // The server signals success with status 1 in the JSON body. On success
                        // the static URLs.isITEM_ADDED flag is raised and the activity finishes;
                        // any other value shows a toast and keeps the form open for another try.
                        if (jsonObject.getInt("status") == 1) {
                            Toast.makeText(getApplicationContext(), "Alert added successfully!", Toast.LENGTH_LONG).show();
                            URLs.isITEM_ADDED = true;
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Alert has not been added!", Toast.LENGTH_LONG).show();
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException ee) {
                        System.out.println("Response 1 " + ee.toString());
                        ee.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    // Status 0 means no HTTP response arrived and is reported as a network
                    // failure; any other code gets the general failure message.
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(StopDurationSettingActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(StopDurationSettingActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }
}
