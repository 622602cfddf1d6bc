/*
 * Fetches the day-wise general report for a device, shows it as a table and passes the same rows
 * to the host activity. The host must be a GeneralDayWiseGraphicalReportActivity that also
 * implements onGetDayWiseReportDataSuccessfull. onAttach stores the host as the callback, and
 * setupDate reads the device, type and date-time range from it. initComponent sends one request
 * when the view is created, and the presenter answers through the ReportView methods. On success
 * the shared list is rebuilt with a header row first, the adapter is refreshed and the list is
 * sent to the host.
 */
package com.oblatix.carcopolo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.report.GeneralDayWiseGraphicalReportActivity;
import com.oblatix.carcopolo.adapter.GeneralMergedReportAdapter;
import com.oblatix.carcopolo.interfaceImpl.ReportViewPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.ReportView;
import com.oblatix.carcopolo.model.GeneralMergedReport;
import com.oblatix.carcopolo.util.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralDaywiseFragment extends Fragment implements ReportView {
    RecyclerView recyclerView;
    /**
     * This list is shared by reference with the adapter: it is cleared and refilled, never
     * reassigned. After a successful load its first element is the header row.
     */
    List<GeneralMergedReport> overSpeedReportList = new ArrayList<>();
    GeneralMergedReportAdapter travelSheetTableAdapter;
    ProgressBar progressBar;
    ReportViewPresenterImpl reportViewPresenter;
    String from_date,to_date;
    String from_time,to_time;
    int type;String device_id;
    onGetDayWiseReportDataSuccessfull sendData;
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The cast uses getActivity(), not the context argument. A host that does not
            // implement the interface fails here with a new message.
            sendData = (onGetDayWiseReportDataSuccessfull) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    /**
     * Host callback that receives the full row list, header row included.
     */
    public interface onGetDayWiseReportDataSuccessfull {
        public void sendData(List<GeneralMergedReport> headline);
    }
    public GeneralDaywiseFragment() {
        // Required empty public constructor
    }

    public static GeneralDaywiseFragment newInstance() {
        GeneralDaywiseFragment fragment = new GeneralDaywiseFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_general_day_wise, container, false);
        initComponent(view);
        return view;
    }
    private void initComponent(View view) {
        Log.i("tag", "tabular fragment initialized");
        progressBar=(ProgressBar)view. findViewById(R.id.progressBar);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        travelSheetTableAdapter=new GeneralMergedReportAdapter(getContext(),overSpeedReportList);
        recyclerView.setAdapter(travelSheetTableAdapter);
        // setupDate must run before the request, because it fills the arguments passed to it.
        setupDate();
        reportViewPresenter=new ReportViewPresenterImpl(this,getContext());
        reportViewPresenter.onGetReportData(getContext(),"Travel sheet", type,device_id, from_date, to_date,from_time, to_time);
    }

    public void setupDate() {
        // Each value is read from the host, which must be this activity class or the cast throws.
        from_date= ((GeneralDayWiseGraphicalReportActivity)getActivity()).getFromDate();
        to_date= ((GeneralDayWiseGraphicalReportActivity)getActivity()).getTo_date();
        type= ((GeneralDayWiseGraphicalReportActivity)getActivity()).getType();
        device_id= ((GeneralDayWiseGraphicalReportActivity)getActivity()).getDevice_id();
        from_time= ((GeneralDayWiseGraphicalReportActivity)getActivity()).getFrom_time();
        to_time= ((GeneralDayWiseGraphicalReportActivity)getActivity()).getTo_time();

    }

    @Override
    public void onSuccessFullReportData(Context context, JSONObject response) {
        progressBar.setVisibility(View.GONE);
        overSpeedReportList.clear();
        try {
            JSONArray dataArray = response.getJSONArray("data");
                // The header row is flagged true and always sits at index 0.
                overSpeedReportList.add(new GeneralMergedReport("Date","Stop duration", "Idle duration", "Engine work","Engine Hours","Travel Time","Distance Travelled",true));

            // These are declared outside the loop, so a key missing from one object keeps the
            // previous object's value. If day 1 has distance_travelled and day 2 lacks it, day 2
            // repeats day 1's distance. Before the first value is found they are empty strings.
            String date="",stop_duration="", idle_duration="", engine_work="",engine_hours="",travel_time="",distance_travelled="";
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    if ( JsonParse.checkJson("date",dataObj)){
                        date=dataObj.getString("date");
                    }
                    if ( JsonParse.checkJson("stop_duration",dataObj)){
                        stop_duration=dataObj.getString("stop_duration");
                    }
                    if ( JsonParse.checkJson("idle_duration",dataObj)){
                        idle_duration=dataObj.getString("idle_duration");
                    }
                    if ( JsonParse.checkJson("engine_work",dataObj)){
                        engine_work=dataObj.getString("engine_work");
                    }
                    if ( JsonParse.checkJson("engine_hours",dataObj)){
                        engine_hours=dataObj.getString("engine_hours");
                    }
                    if ( JsonParse.checkJson("travel_time",dataObj)){
                        travel_time=dataObj.getString("travel_time");
                    }
                    if ( JsonParse.checkJson("distance_travelled",dataObj)){
                        distance_travelled=dataObj.getString("distance_travelled");
                    }

                    overSpeedReportList.add(new GeneralMergedReport(date,stop_duration, idle_duration, engine_work, engine_hours,travel_time,distance_travelled,false));
                }
            travelSheetTableAdapter.notifyDataSetChanged();
            // The same list object, header included, goes to the host, so the host also sees any
            // later changes made to it here.
            sendData.sendData(overSpeedReportList);
                // the header row is always present, so only data rows count
                if (overSpeedReportList.size()<2){
                    Toast.makeText(getContext(),"No data found!",Toast.LENGTH_LONG).show();
                }

        } catch (JSONException e) {
            // A missing "data" array or a bad element ends up here. The list has already been
            // cleared and may hold only some of the rows, but the adapter is not notified and the
            // host is not called.
            System.out.println("Exception "+e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureReportData(Context context, int code, String error) {
        // Hides the progress bar and shows the error text exactly as received.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context,error,Toast.LENGTH_LONG).show();

    }
}
