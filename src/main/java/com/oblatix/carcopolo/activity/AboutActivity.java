/*
 * Shows the app's version name and three icons that each open AboutBrowsingActivity with one of
 * the URLs constants in the "url" extra, while the home icon closes the screen. onCreate sets the
 * window flags before inflating the layout. It then looks the views up in initComponent before
 * initListener attaches this activity as the single click handler for all four views.
 */
package com.oblatix.carcopolo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.BuildConfig;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.util.URLs;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    TextView textVersion;
    RelativeLayout home_icon;
    ImageView imgFb, imgWeb, imgLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen is set on every API level, and from API 16 the title bar is also removed.
        // requestWindowFeature must run before setContentView or the framework throws.
        if (Build.VERSION.SDK_INT < 16) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_about);

        initComponent();
        initListener();
    }

    @Override
    public void onClick(View view) {

        // The intent is built for every click, including the home icon, but only the three link
        // icons start it.
        Intent intent = new Intent(this, AboutBrowsingActivity.class);

        switch (view.getId()) {
            case R.id.imgWeb:
                intent.putExtra("url", URLs.WEB);
                startActivity(intent);
                break;
            case R.id.imgFb:
                intent.putExtra("url", URLs.FB);
                startActivity(intent);
                break;
            case R.id.imgLoc:
                intent.putExtra("url", URLs.CONTACT);
                startActivity(intent);
                break;
            case R.id.home_icon:
                finish();
                break;
        }

    }


    private void initComponent() {
        home_icon = (RelativeLayout) findViewById(R.id.home_icon);
        textVersion = (TextView) findViewById(R.id.textVersion);
        imgFb = (ImageView) findViewById(R.id.imgFb);
        imgWeb = (ImageView) findViewById(R.id.imgWeb);
        imgLoc = (ImageView) findViewById(R.id.imgLoc);

        // VERSION_NAME comes from the generated BuildConfig, so the label follows the build, for
        // example "Version: 1.1.68".
        textVersion.setText("Version: " + BuildConfig.VERSION_NAME);
    }


    private void initListener() {
        imgLoc.setOnClickListener(this);
        imgWeb.setOnClickListener(this);
        imgFb.setOnClickListener(this);
        home_icon.setOnClickListener(this);
    }
}
