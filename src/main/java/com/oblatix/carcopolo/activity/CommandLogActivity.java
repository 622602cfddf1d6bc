/*
 * Shows a screen whose header label carries the device name from the launching intent, and opens a
 * dialog built from a camera-option layout when the item row is tapped. onCreate goes fullscreen,
 * loads the layout, then looks up the views before attaching listeners, because the listeners are
 * set on the fields that initComponent fills. The home icon closes the screen.
 */
package com.oblatix.carcopolo.activity;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;

public class CommandLogActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout home_icon;
    TextView textDeviceName;
    RelativeLayout relativeItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because requestWindowFeature throws once content has
        // been added.
        hideStatusBar();

        setContentView(R.layout.activity_command_log);

        initComponent();
        initListener();
    }

    private void initListener() {
        // This activity is the click listener for both views, and onClick tells them apart by view
        // id.
        home_icon.setOnClickListener(this);
        relativeItems.setOnClickListener(this);
    }

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        textDeviceName = findViewById(R.id.textDeviceName);
        // Without a devicename extra, the label keeps whatever text the layout gives it.
        if (getIntent() != null && getIntent().hasExtra("devicename")) {
            textDeviceName.setText(getIntent().getStringExtra("devicename"));
        }
        relativeItems = findViewById(R.id.relativeItems);
    }

    private void hideStatusBar() {
        // Both branches go fullscreen, and from API 16 on the title bar is also removed.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view match no case and do nothing.
        switch (view.getId()) {
            case R.id.relativeItems:
                takeInputDialog();
                break;
            case R.id.home_icon:
                finish();
                break;
        }

    }

    public void takeInputDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The dialog gets no title or buttons here, so whatever it offers comes from the inflated
        // layout. The dialog is not kept, so nothing in this class dismisses it.
        View dialogView = inflater.inflate(R.layout.choose_camera_option, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }
}
