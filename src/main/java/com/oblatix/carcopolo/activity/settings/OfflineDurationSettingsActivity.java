/*
 * Lets the user create or edit an offline-duration alert for one device and sends it to the
 * server. onCreate sets up the full-screen window, binds the views and registers this activity as
 * the click handler. When the launching intent marks the alert as editable, the form is prefilled
 * from the Alertitem passed with it. The send button runs isValidated and then addAlert. addAlert
 * turns the form, the device list and the notification channels into a POST to the add or the edit
 * endpoint, with a progress bar shown while the request is open. A reply whose status is 1 sets
 * the shared URLs.isITEM_ADDED flag and closes the screen.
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

public class OfflineDurationSettingsActivity extends AppCompatActivity implements View.OnClickListener {
    EditText etName, etSpeed;
    Button btnSend;
    TextView textDeviceName;
    ProgressBar progressBar;
    RelativeLayout layoutMain;
    LinearLayout home_icon;
    /**
     * The alert being edited, set only when isEditable is true; addAlert reads its id from here.
     */
    Alertitem alertitem;
    /**
     * Decides two things in addAlert: which endpoint is called, and whether the intent's deviceid
     * is added to deviceList.
     */
    boolean isEditable = false;

    CheckBox checkEmail;
    /**
     * Devices the alert applies to. In edit mode this is replaced by the alert's own list;
     * otherwise it starts empty and addAlert appends the intent's deviceid.
     */
    ArrayList<Integer> deviceList = new ArrayList<>();
    MySharedPref mySharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects requestWindowFeature once
        // content has been set.
        hideStatusBar();
        setContentView(R.layout.activity_offline_duration_settings);

        initComponent();
        initListener();
    }

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        textDeviceName = findViewById(R.id.textDeviceName);
        // The device name extra is optional; without it the text view keeps whatever the layout
        // gives it.
        if (getIntent() != null && getIntent().hasExtra("devicename")) {
            textDeviceName.setText(getIntent().getStringExtra("devicename"));
        }

        mySharedPref = new MySharedPref(this);
        etName = findViewById(R.id.etName);
        btnSend = findViewById(R.id.btnSend);
        etSpeed = findViewById(R.id.etSpeed);
        progressBar = findViewById(R.id.progressBar);
        checkEmail = findViewById(R.id.checkEmail);
        layoutMain = findViewById(R.id.layoutMain);

        // An intent with isEditable=true must also carry a Serializable "Alertitem". The alert's
        // stored speed value fills etSpeed, which this screen sends as the offline duration.
        if (getIntent().getBooleanExtra("isEditable", false)) {
            isEditable = true;
            alertitem = (Alertitem) getIntent().getSerializableExtra("Alertitem");
            etName.setText(alertitem.getName());
            etSpeed.setText(String.valueOf(alertitem.getSpeed()));
            checkEmail.setChecked(alertitem.isEmail());
            deviceList = alertitem.getDevices();
        }

    }

    private void initListener() {
        home_icon.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    private void hideStatusBar() {
        // Both branches go full screen; only on API 16 and above is the title bar also removed.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Checks the name first, then the duration field, and stops at the first empty one with a
     * toast. Text made only of spaces is not empty, so it passes.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_icon:
                finish();
                break;
            case R.id.btnSend:
                if (isValidated()) {
                    // deviceid defaults to 0 when the extra is missing. In edit mode addAlert does
                    // not use it.
                    addAlert(getIntent().getIntExtra("deviceid", 0));
                }
                break;
        }
    }

    /**
     * Builds the form body, then picks the URL from isEditable, then posts the request
     * asynchronously. The Toast and finish calls happen later in the response handler, not before
     * this method returns.
     */
    public void addAlert(final int deviceid) {
        try {
            progressBar.setVisibility(View.VISIBLE);

            RequestParams params = new RequestParams();
            params.put("name", etName.getText().toString());
            // Every alert sent from this screen, new or edited, is marked active.
            params.put("active", 1);
            params.put("type", "offline_duration");
            // The field text is sent as typed, without parsing; for example "30" goes out as the
            // string "30".
            params.put("offline_duration", etSpeed.getText().toString());
            // New alerts get the intent's device added here; in edit mode the Alertitem's device
            // list is sent unchanged.
            if (!isEditable)
                deviceList.add(deviceid);
            params.put("devices", deviceList);
            // Sound and push are turned on for every alert. Email is added only when the box is
            // ticked, using the address stored in MySharedPref.
            params.put("notifications[sound][active]", true);
            params.put("notifications[push][active]", true);
            if (checkEmail.isChecked()) {
                params.put("notifications[email][active]", true);
                params.put("notifications[email][input]", mySharedPref.getUserEmail());
            }
            // The webhook channel is on for every alert, pointed at URLs.WEBHOOK.
            params.put("notifications[webhook][active]", true);
            params.put("notifications[webhook][input]", URLs.WEBHOOK);


            Uri.Builder builder;
            // Editing adds the alert id to the body and targets EDIT_ALERT. Both URLs carry
            // lang=en and the user's API hash as query parameters, while the alert fields travel
            // in the POST body.
            if (isEditable) {
                params.put("id", alertitem.getId());
                builder = Uri.parse(URLs.BASE_URL + URLs.EDIT_ALERT)
                        .buildUpon()
                        .appendQueryParameter("lang", "en")
                        .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash());
            } else {
                builder = Uri.parse(URLs.BASE_URL + URLs.ADD_ALERT)
                        .buildUpon()
                        .appendQueryParameter("lang", "en")
                        .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash());
            }

            String myUrl = builder.build().toString();
            // Building a URL checks the string's form. A malformed URL throws here, and the outer
            // catch hides the progress bar.
            URL url = new URL(myUrl);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            System.out.println("Params " + params.toString());
            // The handler is created on the main thread, so its callbacks return to that thread
            // and may touch views.
            client.post(url.toString(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The bytes are decoded with the platform default charset.
                        String content = new String(responseBody);
                        System.out.println("Response " + content);
                        JSONObject mainObject = new JSONObject(content);
                        // getInt throws JSONException when "status" is missing or not numeric;
                        // that case is caught below.
                        if (mainObject.getInt("status") == 1) {
                            Toast.makeText(getApplicationContext(), "Alert added successfully!", Toast.LENGTH_LONG).show();
                            // A static flag that tells any code reading URLs.isITEM_ADDED that an
                            // alert was saved.
                            URLs.isITEM_ADDED = true;
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Alert has not been added!", Toast.LENGTH_LONG).show();
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        // A reply that is not valid JSON only hides the progress bar; the user
                        // sees no message.
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    // A status code of 0 means no HTTP response arrived, such as when the
                    // connection fails, so the network message is shown. Any real error status
                    // gets the generic failure message.
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(OfflineDurationSettingsActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(OfflineDurationSettingsActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            // Catches any exception raised while the request is being built or started, so the
            // progress bar does not stay visible.
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }


}
