/*
 * Shows a menu of alert categories, and each row opens the screen for that category. initComponent
 * binds the rows and initListener routes every row's clicks to onClick, which switches on the view
 * id. The geofence row and the route-plan row both open GeofenceAlertListActivity and differ only
 * in its "isRoute" flag. The other four alert rows pass on the "deviceid" and "devicename" extras
 * from this activity's own intent, and home_icon just finishes.
 */
package com.oblatix.carcopolo.activity.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;

public class AlertSettingsActivity extends AppCompatActivity implements View.OnClickListener
{
    RelativeLayout relativeGeofence, relativeOverspeed, relativeStopDurationAlert, relativeOfflineDurationAlert, relativeRoutePlan, home_icon, relativeIdleAlert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. Below API 16 only the full-screen
        // flag is applied.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_alert_settings);

        // initListener uses the views bound in initComponent, so it has to run second.
        initComponent();
        initListener();
    }

    private void initComponent()
    {
        relativeGeofence = (RelativeLayout) findViewById(R.id.relativeGeofence);
        relativeOverspeed = (RelativeLayout) findViewById(R.id.relativeOverspeed);
        relativeStopDurationAlert = (RelativeLayout) findViewById(R.id.relativeStopDurationAlert);
        relativeOfflineDurationAlert = (RelativeLayout) findViewById(R.id.relativeOfflineDurationAlert);
        relativeRoutePlan = (RelativeLayout) findViewById(R.id.relativeRoutePlan);
        home_icon = (RelativeLayout) findViewById(R.id.home_icon);
        relativeIdleAlert = (RelativeLayout) findViewById(R.id.relativeIdleAlert);
    }

    private void initListener()
    {
        relativeGeofence.setOnClickListener(this);
        relativeOverspeed.setOnClickListener(this);
        relativeStopDurationAlert.setOnClickListener(this);
        relativeOfflineDurationAlert.setOnClickListener(this);
        relativeRoutePlan.setOnClickListener(this);
        home_icon.setOnClickListener(this);
        relativeIdleAlert.setOnClickListener(this);
    }

    /**
     * isRoute is false for the geofence row and true for the route-plan row. Unlike the other
     * rows, no device extras are passed on here.
     */
    private void openGeofenceAlertListActivity(boolean isRoute) {
        Intent intent = new Intent(AlertSettingsActivity.this, GeofenceAlertListActivity.class);
        intent.putExtra("isRoute", isRoute);
        startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.home_icon:
                finish();
                break;

            case R.id.relativeGeofence:
                openGeofenceAlertListActivity(false);
                break;

            case R.id.relativeOverspeed:
                Intent overSpeedIntent = new Intent(AlertSettingsActivity.this, OverspeedAlertListActivity.class);
                // deviceid defaults to 0 when the launching intent lacks it, and devicename is
                // null in that case.
                overSpeedIntent.putExtra("deviceid",getIntent().getIntExtra("deviceid",0));
                overSpeedIntent.putExtra("devicename",getIntent().getStringExtra("devicename"));
                startActivity(overSpeedIntent);
                break;

            case R.id.relativeStopDurationAlert:
                Intent stopDurationIntent = new Intent(AlertSettingsActivity.this, StopDurationAlertListActivity.class);
                stopDurationIntent.putExtra("deviceid",getIntent().getIntExtra("deviceid",0));
                stopDurationIntent.putExtra("devicename",getIntent().getStringExtra("devicename"));
                startActivity(stopDurationIntent);
                break;

            case R.id.relativeOfflineDurationAlert:
                Intent offlineDurationIntent = new Intent(AlertSettingsActivity.this, OfflineDurationAlertListActivity.class);
                offlineDurationIntent.putExtra("deviceid",getIntent().getIntExtra("deviceid",0));
                offlineDurationIntent.putExtra("devicename",getIntent().getStringExtra("devicename"));
                startActivity(offlineDurationIntent);
                break;

            case R.id.relativeRoutePlan:
                openGeofenceAlertListActivity(true);
                break;

            case R.id.relativeIdleAlert:
                Intent idleAlertIntent = new Intent(AlertSettingsActivity.this, IdleDurationAlertActivity.class);
                idleAlertIntent.putExtra("deviceid",getIntent().getIntExtra("deviceid",0));
                idleAlertIntent.putExtra("devicename",getIntent().getStringExtra("devicename"));
                startActivity(idleAlertIntent);
                break;
        }
    }
}
