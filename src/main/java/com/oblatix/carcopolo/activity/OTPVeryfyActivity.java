package com.oblatix.carcopolo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;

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
                if (etOTP.getText().toString().trim().isEmpty()){

                    Toast.makeText(getApplicationContext(), "Please input OTP", Toast.LENGTH_LONG).show();

                }else {
                   if (etOTP.getText().toString().contentEquals(getIntent().getExtras().getString("otp"))){
                       Intent intent = new Intent(OTPVeryfyActivity.this, ChangePasswordActivity.class);
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                       startActivity(intent);
                       finish();
                   }else {
                       Toast.makeText(getApplicationContext(), "OTP does not match!", Toast.LENGTH_LONG).show();
                   }
                }
            }
        });
    }

    private void initComponent() {
        etOTP=(EditText) findViewById(R.id.etOTP);
        linearVerify=(LinearLayout) findViewById(R.id.linearVerify);
    }
}
