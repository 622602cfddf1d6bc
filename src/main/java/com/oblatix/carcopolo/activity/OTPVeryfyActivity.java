/*
 * Takes the one-time code mailed to the user and checks it with the server. The button handler
 * blocks blank input with a toast, and otherwise verifyOTP posts the code along with the "email"
 * extra from the launching intent. On status "1" the returned API hash is stored and the task is
 * cleared into ChangePasswordActivity. Any other status, an unparsable body or an HTTP failure
 * only shows a toast.
 */
package com.oblatix.carcopolo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class OTPVeryfyActivity extends AppCompatActivity {

    LinearLayout linearVerify;
    EditText etOTP;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpveryfy);
        initComponent();
        linearVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as blank, but the untrimmed text is what gets sent.
                if (etOTP.getText().toString().trim().isEmpty()){

                    Toast.makeText(getApplicationContext(), "Please input OTP", Toast.LENGTH_LONG).show();

                }else {
                   verifyOTP();
                }
            }
        });
    }

    /**
     * The server checks the code sent to the e-mail address; the right one brings the session to
     * change the password with.
     */
    private void verifyOTP() {
        RequestParams params = new RequestParams();
        // getStringExtra returns null when the extra is absent, and the request then carries no
        // usable e-mail.
        params.put("email", getIntent().getStringExtra("email"));
        params.put("otp", etOTP.getText().toString());
        // Uses the client's default retry and timeout settings, and shows no progress indicator
        // while the request runs.
        new AsyncHttpClient().post(URLs.BTRAC_BASE_URL + URLs.VERIFY_OTP, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if (jsonObject.getString("status").contentEquals("1")){
                       // The hash is read from the nested "data" object. A reply without it throws
                       // JSONException, which shows the generic toast and stays on this screen.
                       new MySharedPref(OTPVeryfyActivity.this).setUserApiHash(jsonObject.getJSONObject("data").getString("user_api_hash"));
                       Intent intent = new Intent(OTPVeryfyActivity.this, ChangePasswordActivity.class);
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       // setFlags replaces the CLEAR_TOP added above, so ChangePasswordActivity
                       // starts as the only activity in a fresh task.
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                       startActivity(intent);
                       finish();
                   }else {
                       Toast.makeText(getApplicationContext(), "OTP does not match!", Toast.LENGTH_LONG).show();
                   }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Must run before the click listener is set in onCreate, which dereferences linearVerify.
     */
    private void initComponent() {
        etOTP=(EditText) findViewById(R.id.etOTP);
        linearVerify=(LinearLayout) findViewById(R.id.linearVerify);
    }
}
