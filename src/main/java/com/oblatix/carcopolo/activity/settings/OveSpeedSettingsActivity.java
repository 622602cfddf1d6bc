/*
 * Lets the user create or edit an overspeed alert for one device and posts it to the server.
 * onCreate prepares a full-screen window, binds the form views and makes this activity the click
 * handler for the home icon and the send button. An editable launch prefills the form from the
 * intent's Alertitem. Send runs isValidated and then addAlert, which posts the fields, the devices
 * and the notification settings to the add or the edit endpoint. A JSON reply with status 1 sets
 * URLs.isITEM_ADDED and finishes the activity; other replies show a toast or a snackbar.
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

public class OveSpeedSettingsActivity extends AppCompatActivity implements View.OnClickListener {
    EditText etName, etSpeed;
    Button btnSend;
    TextView textDeviceName;
    ProgressBar progressBar;
    RelativeLayout layoutMain;
    /**
     * Filled only in edit mode; addAlert later sends its id so the server updates this alert.
     */
    Alertitem alertitem;
    LinearLayout home_icon;
    /**
     * True only when the intent asked for editing. It switches addAlert to the edit URL and stops
     * deviceid from being appended.
     */
    boolean isEditable = false;

    CheckBox checkEmail;
    MySharedPref mySharedPref;
    /**
     * Starts empty for a new alert and gets the intent's deviceid in addAlert. For an edit it is
     * replaced by the alert's stored devices.
     */
    ArrayList<Integer> deviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because a window feature cannot be requested after content
        // has been added.
        hideStatusBar();
        setContentView(R.layout.activity_ove_speed_settings);

        initComponent();
        initListener();
    }

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        textDeviceName = findViewById(R.id.textDeviceName);
        // Shows the device name only when the intent supplies one.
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

        // Edit mode needs a Serializable "Alertitem" extra. Its name, email flag, speed limit and
        // devices fill the form.
        if (getIntent().getBooleanExtra("isEditable", false)) {
            isEditable = true;
            alertitem = (Alertitem) getIntent().getSerializableExtra("Alertitem");
            etName.setText(alertitem.getName());
            checkEmail.setChecked(alertitem.isEmail());
            etSpeed.setText(String.valueOf(alertitem.getSpeed()));
            deviceList = alertitem.getDevices();
        }

    }

    private void initListener() {
        home_icon.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    private void hideStatusBar() {
        // FLAG_FULLSCREEN is set on every API level; the title bar is removed only from API 16 up.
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
     * Returns false at the first empty field, name before speed, after a short toast. Whitespace
     * counts as input.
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
                    // A missing deviceid extra becomes 0. It matters only for new alerts.
                    addAlert(getIntent().getIntExtra("deviceid", 0));
                }
                break;
        }
    }

    /**
     * Collects the form into RequestParams, chooses add or edit from isEditable, and starts an
     * asynchronous POST. Toasts and finish come later from the callbacks.
     */
    public void addAlert(final int deviceid) {
        try {
            progressBar.setVisibility(View.VISIBLE);

            RequestParams params = new RequestParams();
            // Alerts from this screen are always sent as active.
            params.put("active", 1);
            params.put("name", etName.getText().toString());
            params.put("type", "overspeed");
            // The speed limit is sent as the raw field text; for example typing "80" sends "80".
            params.put("overspeed", etSpeed.getText().toString());
            // Only a new alert appends the current device. An edit keeps the device list that came
            // with the Alertitem.
            if (!isEditable)
                deviceList.add(deviceid);
            params.put("devices", deviceList);
            // Sound and push are always enabled. Email is added only if ticked, with the stored
            // user address.
            params.put("notifications[sound][active]", true);
            params.put("notifications[push][active]", true);
            if (checkEmail.isChecked()) {
                params.put("notifications[email][active]", true);
                params.put("notifications[email][input]", mySharedPref.getUserEmail());
            }
            // The webhook channel is enabled on every request, with URLs.WEBHOOK as its target.
            params.put("notifications[webhook][active]", true);
            params.put("notifications[webhook][input]", URLs.WEBHOOK);
            System.out.println("shceduel " +  URLs.WEBHOOK);

            Uri.Builder builder;
            // Edits add the alert id and use EDIT_ALERT; new alerts use ADD_ALERT. Both URLs get
            // lang=en and the user's API hash as query parameters.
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
            // Creating the URL rejects a malformed address by throwing; the catch at the end then
            // clears the progress bar.
            URL url = new URL(myUrl);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            System.out.println("Params " + params.toString());
            // The callbacks run on the main thread that created the handler, so the toast and the
            // view updates are allowed there.
            client.post(url.toString(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String content = new String(responseBody);
                        System.out.println("Response " + content);
                        JSONObject mainObject = new JSONObject(content);
                        // A missing or non-numeric "status" raises JSONException, which is handled
                        // below. Only a value of exactly 1 counts as saved.
                        if (mainObject.getInt("status") == 1) {
                            Toast.makeText(getApplicationContext(), "Alert added successfully!", Toast.LENGTH_LONG).show();
                            // A static flag that tells other code reading URLs.isITEM_ADDED that
                            // an alert was stored.
                            URLs.isITEM_ADDED = true;
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Alert has not been added!", Toast.LENGTH_LONG).show();
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        // An unparseable reply just hides the progress bar, with no message to the
                        // user.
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
                    // Code 0 means no HTTP response came back, so the network failure message is
                    // shown; any HTTP error status gets the general failure text.
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(OveSpeedSettingsActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(OveSpeedSettingsActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            // Any exception during request setup lands here, and the progress bar is hidden so the
            // screen is not left busy.
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }
}
