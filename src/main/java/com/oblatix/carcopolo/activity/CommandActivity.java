/*
 * Lets the user pick one of their saved SMS command templates and send its text to a single
 * device. onCreate fills the device name and number from the intent extras, and getCommands
 * downloads the templates into the commands list. The popup icon opens a CustomListViewDialog over
 * that list, and the adapter's clickOnItem callback copies the chosen template into message and
 * the on-screen fields. The apply button sends message for the "deviceid" extra through
 * sendCommands; on success it raises URLs.isITEM_ADDED and closes the screen.
 */
package com.oblatix.carcopolo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.SosNumberAdapter;
import com.oblatix.carcopolo.fragment.CustomListViewDialog;
import com.oblatix.carcopolo.model.Command;
import com.oblatix.carcopolo.util.JsonParse;
import com.oblatix.carcopolo.util.MySharedPref;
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

public class CommandActivity extends AppCompatActivity implements View.OnClickListener, SosNumberAdapter.CommandTypeItemClickListener {

    LinearLayout home_icon;
    ProgressBar progressBar;
    TextView textDeviceName;
    RelativeLayout relativeItems;
    ImageView commandLog;
    EditText etNumber;
    MySharedPref mySharedPref;
    ImageView imgPopup;
    EditText etCommand;
    /**
     * The text that sendCommands transmits; it is null until a template is chosen in the dialog.
     */
    String message;
    Button btnApplyForFilter;
    TextView textTitle;

    /**
     * getCommands appends to this list, and clickOnItem indexes it by dialog position, so dialog
     * rows and this list share the same order.
     */
    List<Command> commands = new ArrayList<>();
    /**
     * Kept so clickOnItem can dismiss the dialog after a choice; each call to showDialog replaces
     * it.
     */
    CustomListViewDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideStatusBar();
        setContentView(R.layout.activity_command);

        initComponent();
        initListener();
        getCommands();
    }

    private void initComponent() {
        home_icon = (LinearLayout) findViewById(R.id.home_icon);
        textDeviceName = (TextView) findViewById(R.id.textDeviceName);
        etNumber = (EditText) findViewById(R.id.etNumber);

        // Both extras are optional; without them the views keep the layout's default text.
        if (getIntent() != null && getIntent().hasExtra("devicename"))
            textDeviceName.setText(getIntent().getStringExtra("devicename"));

        if (getIntent() != null && getIntent().hasExtra("devicenumber"))
            etNumber.setText(getIntent().getStringExtra("devicenumber"));

        relativeItems = (RelativeLayout) findViewById(R.id.relativeItems);
        imgPopup = (ImageView) findViewById(R.id.imgPopup);
        commandLog = (ImageView) findViewById(R.id.commandLog);
        mySharedPref = new MySharedPref(CommandActivity.this);
        etCommand = (EditText) findViewById(R.id.editCommand);
        textTitle = (TextView) findViewById(R.id.textTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnApplyForFilter = (Button) findViewById(R.id.btnApplyForFilter);

    }

    private void initListener() {
        home_icon.setOnClickListener(this);
        imgPopup.setOnClickListener(this);
        btnApplyForFilter.setOnClickListener(this);
        commandLog.setOnClickListener(this);

    }

    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT < 16) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.home_icon: {
                finish();
                break;
            }
            case R.id.commandLog: {
                // CommandLogActivity receives whatever device name text is on screen, and request
                // code 1 identifies its result.
                Intent intent = new Intent(this, CommandLogActivity.class);
                intent.putExtra("devicename", textDeviceName.getText().toString());
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.btnApplyForFilter: {
                // The progress bar is shown only after validation passes, and sendCommands'
                // callbacks hide it again.
                if (isValidated()) {
                    progressBar.setVisibility(View.VISIBLE);
                    sendCommands();
                }
                break;
            }
            case R.id.imgPopup: {
                showDialog();
                break;
            }
        }

    }

    /**
     * Checks the chosen template text, not the editable command field, so typing in etCommand
     * without picking a template still fails with the toast.
     */
    public boolean isValidated() {
        if (message != null && message.length() > 0) return true;
        else {
            Toast.makeText(getApplicationContext(), "Message is undefined!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void takeInputDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.sosnumber_alertdialog, null);
        dialogBuilder.setView(dialogView);

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

    }


    /**
     * The dialog shows whatever templates have arrived so far, so before getCommands completes it
     * opens on an empty list.
     */
    private void showDialog() {
        SosNumberAdapter sosNumberAdapter = new SosNumberAdapter(this, commands);
        customDialog = new CustomListViewDialog(this, sosNumberAdapter);
        customDialog.show();
        // Touching outside the dialog closes it without a choice, so message keeps its previous
        // value.
        customDialog.setCanceledOnTouchOutside(true);
    }

    public void getCommands() {
        String url = URLs.BASE_URL + URLs.GET_COMMAND;

        try {

            RequestParams params = new RequestParams();
            params.put("lang", "en");
            // The stored API hash identifies the user; lang and the hash go out as GET query
            // parameters.
            params.put("user_api_hash", mySharedPref.getUserApiHash());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jvalue = new JSONObject(response);

                        // Templates sit at items.user_sms_templates.data. A missing level throws
                        // JSONException, which ends the loop and keeps any templates already
                        // added.
                        JSONObject jsonObject = jvalue.getJSONObject("items");
                        JSONObject smsCommands = jsonObject.getJSONObject("user_sms_templates");
                        JSONArray jsonArray = smsCommands.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            JsonParse.checkJson("message", jsonObject1);
                            String msg = jsonObject1.getString("message");

                            JsonParse.checkJson("title", jsonObject1);
                            String title = jsonObject1.getString("title");

                            // id and user_id are read with getInt, which throws if either is
                            // absent or not a number and skips the rest of the list.
                            Command command = new Command(jsonObject1.getInt("id"), jsonObject1.getInt("user_id"), title, msg);
                            System.out.println("jtesfewa 3 " + command);
                            commands.add(command);
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failed download only logs the body, so commands stays empty and the dialog
                    // has nothing to offer.
                    if (bytes != null) System.out.println("Response " + new String(bytes) + " : " + statusCode);
                }
            });
        } catch (Exception ex) {
            System.out.println("Response " + ex.toString());
            ex.printStackTrace();
        }
    }

    public void sendCommands() {
        String url = URLs.BASE_URL + URLs.SEND_SMS_COMMAND;

        try {

            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            params.put("message", message);

            ArrayList<Integer> device_id_arr = new ArrayList<>();
            // Exactly one device id is sent, defaulting to 0 when the caller gave no "deviceid"
            // extra.
            device_id_arr.add(getIntent().getIntExtra("deviceid", 0));
            params.put("devices", device_id_arr);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            // Like the template list, the command goes out as a GET with every parameter in the
            // query string.
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jvalue = new JSONObject(response);

                        // Only a status of 1 counts as success; any other value shows "Failed!"
                        // and keeps the screen open for another try.
                        if (jvalue.getInt("status") == 1) {
                            Toast.makeText(getApplicationContext(), "Command sent successfully!", Toast.LENGTH_LONG).show();
                            // URLs.isITEM_ADDED is static, so the value set here outlives this
                            // activity after finish.
                            URLs.isITEM_ADDED = true;
                            finish();
                        } else
                            Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_LONG).show();

                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) System.out.println("Response " + new String(bytes) + " : " + statusCode);
                    Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
            System.out.println("Response " + ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    public void clickOnItem(int position) {
        System.out.println("clickimte " + position);
        // The sent text comes from the template's message, while etCommand and textTitle only
        // display it, so edits to etCommand are not sent.
        message = commands.get(position).getMessage();
        etCommand.setText(commands.get(position).getMessage());
        textTitle.setText(commands.get(position).getTitle());

        // customDialog is null until showDialog has run; the dismiss closes the picker once a
        // template is chosen.
        if (customDialog != null) customDialog.dismiss();
    }
}
