/*
 * Screen for creating or editing an idle-duration alert for one device. onCreate hides the status
 * bar, inflates the layout, reads intent extras and wires the click handlers. In edit mode the
 * fields are filled from a serialized Alertitem. The send button runs isValidated and then
 * addAlert, which posts form parameters to either the add or the edit endpoint. A response status
 * of 1 sets URLs.isITEM_ADDED and closes the screen; the progress bar is shown before the request
 * and hidden again on the failure and error paths.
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

public class IdleDurationSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    EditText etName;
    Button btnSend;
    /**
     * Holds the idle duration; its text is sent as the "idle_duration" parameter.
     */
    EditText etSpeed;
    ProgressBar progressBar;
    MySharedPref mySharedPref;
    CheckBox checkEmail;
    RelativeLayout layoutMain;
    LinearLayout home_icon;
    /**
     * Set from the "isEditable" extra. It sends addAlert to the edit endpoint, adds the "id"
     * parameter and stops the intent's device id from being appended.
     */
    boolean isEditable=false;
    Alertitem alertitem;
    /**
     * Device ids sent as "devices". In edit mode it is replaced by the alert's own list; in add
     * mode the intent's "deviceid" is appended on each send.
     */
    ArrayList<Integer> deviceList=new ArrayList<>();
    TextView textDeviceName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects requestWindowFeature once
        // content has been set.
        hideStatusBar();
        setContentView(R.layout.activity_idle_duration_settings);
        initComponent();
        initListener();
    }

    private void initComponent(){
        home_icon=(LinearLayout)findViewById(R.id.home_icon);
        textDeviceName=(TextView) findViewById(R.id.textDeviceName);
        // The "devicename" extra is optional and only labels the screen; the field keeps its
        // layout text when the extra is absent.
        if(getIntent()!=null){
            if(getIntent().hasExtra("devicename")){
                textDeviceName.setText(getIntent().getStringExtra("devicename"));
            }
        }
        mySharedPref=new MySharedPref(this);
        etName=(EditText)findViewById(R.id.etName);
        btnSend=(Button)findViewById(R.id.btnSend);
        etSpeed=(EditText)findViewById(R.id.etSpeed);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        checkEmail=(CheckBox)findViewById(R.id.checkEmail);
        layoutMain=(RelativeLayout)findViewById(R.id.layoutMain);
        // Edit mode expects an "Alertitem" extra. Its speed value fills the duration field, and
        // its device list replaces deviceList.
        if(getIntent().getBooleanExtra("isEditable",false)){
            isEditable=true;
            alertitem=(Alertitem) getIntent().getSerializableExtra("Alertitem");
            etName.setText(alertitem.getName());
            etSpeed.setText(String.valueOf(alertitem.getSpeed()));
            checkEmail.setChecked(alertitem.isEmail());
            deviceList=alertitem.getDevices();
        }
    }

    private void initListener(){
        home_icon.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    private void hideStatusBar(){
        // Both branches make the window fullscreen; only API 16 and later also request no title
        // bar.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Stops at the first empty field, shows a toast and returns false. Nothing checks that the
     * duration is numeric, so the text is sent as typed.
     */
    boolean isValidated(){
        if(etName.getText().toString().isEmpty() || etName.getText().toString().length()==0) {
            Toast.makeText(getApplicationContext(),"Name field required!",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(etSpeed.getText().toString().isEmpty() || etSpeed.getText().toString().length()==0) {
            Toast.makeText(getApplicationContext(),"Geofence selection required!",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSend:
                if(isValidated()) {
                    // The device id defaults to 0 when the intent carries no "deviceid" extra.
                    addAlert(getIntent().getIntExtra("deviceid", 0));
                }
                break;
            case R.id.home_icon:
                finish();
                break;
        }
    }


    /**
     * Builds the form body, chooses the endpoint by isEditable and posts asynchronously; the
     * response callbacks update the UI.
     */
    public void addAlert(int deviceid){
        try{
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params =new RequestParams();
            params.put("name",etName.getText().toString());
            params.put("active",1);
            params.put("type","idle_duration");
            params.put("idle_duration",etSpeed.getText().toString());
            // In add mode the alert targets the device this screen was opened for, for example
            // [42] when deviceid is 42.
            if(!isEditable) {
                deviceList.add(deviceid);
            }
            params.put("devices",deviceList);
            params.put("notifications[sound][active]",true);
            params.put("notifications[push][active]",true);
            // Email notification is sent only when the box is checked, and it uses the stored user
            // email as its target.
            if(checkEmail.isChecked()) {
                params.put("notifications[email][active]", true);
                params.put("notifications[email][input]", mySharedPref.getUserEmail());
            }
            // Sound, push and webhook notifications are enabled on every request, whatever the
            // form holds.
            params.put("notifications[webhook][active]",true);
            params.put("notifications[webhook][input]", URLs.WEBHOOK);
            Uri.Builder uribuilder=null;
            // Edit and add share the query parameters (language and the stored API hash) and
            // differ in path and in the "id" form parameter.
            if(isEditable) {
                params.put("id", alertitem.getId());
                uribuilder = Uri.parse(URLs.BASE_URL + URLs.EDIT_ALERT).buildUpon()
                        .appendQueryParameter("lang", "en")
                        .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash());
            }else{
                uribuilder = Uri.parse(URLs.BASE_URL + URLs.ADD_ALERT).buildUpon()
                        .appendQueryParameter("lang", "en")
                        .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash());
            }
            Uri uri=uribuilder.build();
            // Converting to java.net.URL rejects malformed addresses, which then land in the outer
            // catch.
            URL url=new URL(uri.toString());
            final AsyncHttpClient client=new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            System.out.println("Params "+params.toString());
            client.post(url.toString(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response "+response);
                        JSONObject jobj=new JSONObject(response);
                        // Only status 1 counts as success: it sets the shared flag and finishes
                        // the activity. Any other value keeps the screen open for another try.
                        if(jobj.getInt("status")==1){
                            Toast.makeText(getApplicationContext(),"Alert added successfully!",Toast.LENGTH_LONG).show();
                            URLs.isITEM_ADDED=true;
                            finish();
                        }else{
                            Toast.makeText(getApplicationContext(),"Alert has not been added!",Toast.LENGTH_LONG).show();
                        }
                        progressBar.setVisibility(View.GONE);
                    }catch (JSONException ex){
                        System.out.println("Response 1 "+ex.toString());
                        ex.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if(responseBody!=null){
                        System.out.println("Response "+statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    // Status 0 means no HTTP response arrived, so a network-failure snackbar is
                    // shown; any other status gets the generic failure text.
                    if(statusCode==0) {
                        ShowSnackBar.showSnackBar(IdleDurationSettingsActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    }else{
                        ShowSnackBar.showSnackBar(IdleDurationSettingsActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        }catch (Exception ex){
            System.out.println("Response "+ex.toString());
            ex.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }
}
