/*
 * Lets a signed-in user set a new password: the two fields must match and be non-empty, then
 * Loggedin posts them to the server with the stored API hash. A "status" of 1 in the reply marks
 * the user logged out, clears the saved preferences and restarts at LoginActivity in a new task. A
 * status of 0 shows the server's password error as a toast. The error label is hidden again
 * whenever the new-password field changes, and the progress bar is shown while the request runs.
 */
package com.oblatix.carcopolo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    EditText etNewPassword, etConfirmPassword;
    LinearLayout linearSubmit;
    TextView textError;
    ProgressBar progressBar;
    MySharedPref mySharedPref;

    RelativeLayout home_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 16) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_change_password);

        initComponent();

        home_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only edits to the new-password field clear the error label; typing in the
                // confirmation field leaves it visible.
                textError.setVisibility(View.GONE);
            }
        });

        linearSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every validation failure, including two empty fields, is reported with the same
                // mismatch text.
                if (isValidated()) Loggedin();
                else {
                    textError.setText("Password not matched!");
                    textError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The comparison is exact and case-sensitive, with no trimming: "abc" and "abc " fail, and two
     * empty fields fail on the isEmpty check before the equality test.
     */
    private boolean isValidated (){
        return !etNewPassword.getText().toString().isEmpty() &&
                etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString());
    }

    private void initComponent() {
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        linearSubmit = (LinearLayout) findViewById(R.id.linearSubmit);
        textError = (TextView) findViewById(R.id.textError);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // mySharedPref supplies the API hash for the request and is cleared after a successful
        // change.
        mySharedPref=new MySharedPref(ChangePasswordActivity.this);
        home_icon = (RelativeLayout) findViewById(R.id.home_icon);
    }

    public void Loggedin() {

        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("password", etNewPassword.getText().toString());
            params.put("password_confirmation", etConfirmPassword.getText().toString());

            // lang and user_api_hash travel in the query string, while both passwords go in the
            // POST body.
            Uri buildURL = Uri.parse(URLs.BASE_URL + URLs.CHANGE_PASSWORD).buildUpon()
                    .appendQueryParameter("lang", "en")
                    .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash())
                    .build();
            // Passing the address through java.net.URL throws MalformedURLException for a bad
            // address, which lands in the outer catch before any request goes out.
            URL url = new URL(buildURL.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // One retry with a 1500 ms pause between attempts, then a 30 second connect and
            // response timeout replaces the library default.
            client.setMaxRetriesAndTimeout(1, 1500);
            client.setTimeout(30 * 1000);
            client.post(url.toString(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // getString turns a numeric status into text, so both 1 and "1" match the
                        // checks below; appending "" leaves the value as it is.
                        String status = jsonObject.getString("status") + "";

                        progressBar.setVisibility(View.GONE);
                        if (status.contentEquals("1")) {
                            Toast.makeText(getApplicationContext(), "Password changed succesfully!", Toast.LENGTH_LONG).show();
                            // Logging out and clearing the stored preferences forces a fresh
                            // sign-in with the new password.
                            mySharedPref.setLoginStatus(false);
                            mySharedPref.clearAll();
                            Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // setFlags replaces what addFlags set just above, so the final set is
                            // CLEAR_TOP plus NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                        else if (status.contentEquals("0")) {
                            progressBar.setVisibility(View.GONE);
                            // A status 0 reply is expected to carry errors.password. If that key
                            // is missing, the JSONException is swallowed and no message appears.
                            JSONObject errorJsonObject = jsonObject.getJSONObject("errors");
                            String error = errorJsonObject.getString("password");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException ignored) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    progressBar.setVisibility(View.GONE);
                    // With no response body (a timeout, no network) only a general message is shown.
                    if (bytes == null) {
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A body that is not JSON, such as an HTML error page, fails to parse and only
                    // a stack trace is printed.
                    String response = new String(bytes);
                    System.out.println("Response failure " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The server's "message" appears both in the inline error label and as a
                        // toast.
                        String errorMsg = jsonObject.getString("message");
                        textError.setText(errorMsg);
                        textError.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Response " + ex.toString());
        }
    }
}
