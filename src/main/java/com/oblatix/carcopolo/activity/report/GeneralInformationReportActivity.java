/*
 * Shows one device's general trip report for a date and time range given by the launching intent.
 * onCreate hides the title and status bar, inflates the layout, binds the views and creates the
 * presenter, then reads the range and requests the report. The presenter answers through the
 * ReportView callbacks at the bottom. On success, each route and speed field is filled from the
 * response's "data" object. The progress bar is hidden on success, on a JSON error and on failure.
 */
package com.oblatix.carcopolo.activity.report;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.interfaceImpl.ReportViewPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.ReportView;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.JsonParse;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralInformationReportActivity extends AppCompatActivity implements ReportView
{
    LinearLayout  home_icon;
    TextView  textDeviceName,textFromDate,textEndDate,textRouteStart,textRouteEnd,textRouteLength,
                textMoveDuration,textStopDuration,textTopSpleed,textAverageSpeed;
    ProgressBar progressBar;

    ReportViewPresenterImpl reportViewPresenter;
    /**
     * The range and device extras are kept as raw strings so that they can be passed unchanged to
     * the presenter.
     */
    String from_date,from_time,to_date,to_time,device_id;
    int type;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because requestWindowFeature is rejected once
        // content has been added.
        hideStatusBar();
        setContentView(R.layout.activity_summary_report);

        // initComponent must come before setupDate, which writes to the date views and calls the
        // presenter created there.
        initComponent();

        setupDate();
        home_icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This only finishes the activity. No result is set for the caller.
                finish();
            }
        });
    }

    private void initComponent()
    {
        home_icon=(LinearLayout)findViewById(R.id.home_icon);
        textDeviceName=(TextView)findViewById(R.id.textDeviceName);
        textFromDate=(TextView)findViewById(R.id.textFromDate);
        textEndDate=(TextView)findViewById(R.id.textEndDate);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);


        textRouteStart=(TextView)findViewById(R.id.textRouteStart);
        textRouteEnd=(TextView)findViewById(R.id.textRouteEnd);
        textRouteLength=(TextView)findViewById(R.id.textRouteLength);
        textMoveDuration=(TextView)findViewById(R.id.texMoveDuration);
        textStopDuration=(TextView)findViewById(R.id.textStopDuration);
        textTopSpleed=(TextView)findViewById(R.id.textTopSpleed);
        textAverageSpeed=(TextView)findViewById(R.id.textAverageSpeed);

        if(getIntent()!=null)
        {
            // The device name is shown only when the extra exists. Otherwise the view keeps its
            // layout text.
            if(getIntent().hasExtra("devicename"))
            {
                textDeviceName.setText(getIntent().getStringExtra("devicename"));
            }
        }

        // The presenter gets this activity as its ReportView, so results arrive through
        // onSuccessFullReportData or onFailureReportData.
        reportViewPresenter=new ReportViewPresenterImpl(GeneralInformationReportActivity.this,getApplicationContext());
    }

    private void setupDate()
    {
        if(getIntent()!=null)
        {
            from_date= getIntent().getStringExtra("from_date");
            from_time= getIntent().getStringExtra("from_time");
            to_date= getIntent().getStringExtra("to_date");
            to_time= getIntent().getStringExtra("to_time");

            // Date and time are joined with one space to fit the "yyyy-MM-dd HH:mm:ss" input
            // pattern, so the time extras need seconds.
            String from_dateTime= DateUtils.convertOneDateFormatToAnother(from_date +" "+from_time,"yyyy-MM-dd HH:mm:ss","MMM dd, yyy HH:mm");
            String to_dateTime= DateUtils.convertOneDateFormatToAnother(to_date +" "+to_time,"yyyy-MM-dd HH:mm:ss","MMM dd, yyy HH:mm");


            textFromDate.setText(from_dateTime);
            textEndDate.setText(to_dateTime);


            // A type of 5 is used when the intent carries no type extra.
            type= getIntent().getIntExtra("type",5);
            device_id=getIntent().getStringExtra("id");

            // The request uses the raw date and time strings, not the reformatted text shown on
            // screen.
            reportViewPresenter.onGetReportData(getApplicationContext(),"General Information",type,device_id,from_date
                    ,to_date,from_time,to_time);

        }
    }

    private void hideStatusBar()
    {
        // Both branches set the fullscreen flag. Only the API 16 and later branch also removes the
        // title bar.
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
    public void onSuccessFullReportData(Context context, JSONObject response)
    {


        try
        {
            progressBar.setVisibility(View.GONE);
            // A missing or non-object "data" throws JSONException, which is handled below. All
            // route fields then keep their layout text.
            JSONObject jsonObject=response.getJSONObject("data");

            System.out.println("response 12 "+response.getJSONObject("data").toString());

            // Each field is set only when JsonParse.checkJson accepts its key, so an absent key
            // leaves that view unchanged. Values are shown exactly as the server sends them, with
            // no unit formatting.
            if(JsonParse.checkJson("Route_start",jsonObject))
            {
                textRouteStart.setText(jsonObject.getString("Route_start"));
            }

            if(JsonParse.checkJson("Route_end",jsonObject))
            {
                textRouteEnd.setText(jsonObject.getString("Route_end"));
            }

            if(JsonParse.checkJson("Route_length",jsonObject))
            {
                textRouteLength.setText(jsonObject.getString("Route_length"));
            }

            if(JsonParse.checkJson("Move_duration",jsonObject))
            {
                textMoveDuration.setText(jsonObject.getString("Move_duration"));

            }
            if(JsonParse.checkJson("Stop_duration",jsonObject))
            {
                textStopDuration.setText(jsonObject.getString("Stop_duration"));
            }

            if(JsonParse.checkJson("Top_speed",jsonObject))
            {
                textTopSpleed.setText(jsonObject.getString("Top_speed"));
            }
            if(JsonParse.checkJson("Average_speed",jsonObject))
            {
                textAverageSpeed.setText(jsonObject.getString("Average_speed"));
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();

            System.out.println("Response exception "+e.toString());
            // The progress bar is hidden here too, so the spinner does not stay after a malformed
            // response.
            progressBar.setVisibility(View.GONE);

        }


    }

    @Override
    public void onFailureReportData(Context context, int ResponseCode, String failureReason)
    {
        progressBar.setVisibility(View.GONE);
        // The failure reason is shown in a long toast using the context the presenter passes in.
        Toast.makeText(context, failureReason, Toast.LENGTH_LONG).show();
    }
}
