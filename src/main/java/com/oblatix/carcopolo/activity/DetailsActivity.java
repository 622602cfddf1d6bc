/*
 * Lists the entries passed in the launching intent under the key detailslist, one row each in a
 * vertical RecyclerView, in a fullscreen window with no title bar. onCreate sets the window flags
 * before setContentView, then initComponent finds the views and binds the list through
 * SeeAllParameterAdapter. The home icon closes the screen.
 */
package com.oblatix.carcopolo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.SeeAllParameterAdapter;

import java.util.ArrayList;

public class DetailsActivity extends AppCompatActivity {

    RelativeLayout home_icon;
    RecyclerView recyclerViewParameter;
    SeeAllParameterAdapter deviceDetailsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature comes after super.onCreate but still before setContentView, after
        // which it would throw.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_details);
        initComponent();
        home_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        recyclerViewParameter = findViewById(R.id.parameterList);
        // A LinearLayoutManager keeps its default vertical orientation, so the rows stack one
        // under another.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewParameter.setLayoutManager(linearLayoutManager);

        // The extra is read as a raw ArrayList, so the type of its elements is not checked here.
        // Without the extra this is null, and it is handed to the adapter as is.
        ArrayList deviceDetailsModelArrayList = (ArrayList) getIntent().
                getSerializableExtra("detailslist");

        // The adapter gets the application context rather than the activity.
        deviceDetailsAdapter = new SeeAllParameterAdapter(getApplicationContext(), deviceDetailsModelArrayList);
        recyclerViewParameter.setAdapter(deviceDetailsAdapter);
    }
}
