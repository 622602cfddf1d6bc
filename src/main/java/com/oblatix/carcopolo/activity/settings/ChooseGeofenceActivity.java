/*
 * Shows the user's geofences as a checkable list and returns the ids of the checked entries to the
 * calling activity. On creation it reads the caller's extras ("isRoute" and the preselected
 * "geofences" ids), fetches the geofence list from the server, and filters it by the "_route" name
 * suffix into geofenceList, which the adapter displays. The same geofenceList is read again when
 * the user leaves. The Done button returns the checked ids with RESULT_OK. The home icon and the
 * back key return the same ids with RESULT_CANCELED.
 */
package com.oblatix.carcopolo.activity.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.GeofenceChoiceListAdapter;
import com.oblatix.carcopolo.model.GeofenceChoice;
import com.oblatix.carcopolo.util.JsonParse;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.ShowSnackBar;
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

public class ChooseGeofenceActivity extends AppCompatActivity{
    
    RecyclerView mRecyclerView;
    GeofenceChoiceListAdapter mAdapter;
    /**
     * Backing list for mAdapter; the adapter is built on this exact instance, so it is filled in
     * place and never replaced.
     */
    List<GeofenceChoice> geofenceList=new ArrayList<>();

    MySharedPref mySharedPref;

    ProgressBar progressBar;

    /**
     * Ids the caller marked as already chosen; used only to set the initial checked state of
     * fetched entries.
     */
    ArrayList<Integer> geofences=new ArrayList<>();

    LinearLayout home_icon, layoutMain;
    Button btnDone;
    /**
     * When true only names containing "_route" are listed, otherwise only names without it.
     */
    boolean isRoute=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches go fullscreen; only API 16 and above also drops the title bar, and
        // requestWindowFeature has to run before setContentView.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_choose_geofence);

        // initComponent must run before getGeofences, because the response callback relies on
        // isRoute, geofences, mySharedPref and the views it assigns.
        initComponent();

        getGeofences();

        home_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are collected from each entry's isChecked at click time, so they reflect
                // whatever is checked when the user leaves.
                ArrayList<Integer> geofences=new ArrayList<>();
                for (GeofenceChoice g: geofenceList){
                    if(g.isChecked()){
                        geofences.add(g.getId());
                    }
                }

                Intent returnIntent = new Intent();
                returnIntent.putIntegerArrayListExtra("geofences",geofences);
                // A cancel still carries the current selection, so the caller has to check the
                // result code to tell it apart from Done.
                setResult(RESULT_CANCELED,returnIntent);
                finish();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> geofences=new ArrayList<>();
                for (GeofenceChoice g: geofenceList){
                    if(g.isChecked()){
                        geofences.add(g.getId());
                    }
                }

                Intent returnIntent = new Intent();
                returnIntent.putIntegerArrayListExtra("geofences",geofences);
                // Done is the only path that reports RESULT_OK.
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });
    }

    private void initComponent(){

        // If the extra is missing, isRoute stays false and the non-route filter is used.
        if(getIntent()!=null && getIntent().hasExtra("isRoute")){
            isRoute=getIntent().getExtras().getBoolean("isRoute");
        }

        mySharedPref=new MySharedPref(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.vehicleList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the shared geofenceList, so clearing and refilling it in the callback
        // plus notifyDataSetChanged updates what is shown.
        mAdapter=new GeofenceChoiceListAdapter(getApplicationContext(),geofenceList);
        mRecyclerView.setAdapter(mAdapter);

        home_icon=(LinearLayout)findViewById(R.id.home_icon);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        btnDone=(Button)findViewById(R.id.btnDone);
        // Without this extra, geofences stays an empty list and every fetched entry starts
        // unchecked.
        if(getIntent()!=null && getIntent().hasExtra("geofences")){
            geofences=getIntent().getIntegerArrayListExtra("geofences");
        }
        layoutMain=(LinearLayout)findViewById(R.id.layoutMain);
    }


    //Get Geofence List
    public void getGeofences(){

        String url= URLs.BASE_URL + URLs.GET_GEOFENCE;

        try {
            //Set Request Parameters
            RequestParams params = new RequestParams();
            // Parameters go in the GET query string: a fixed language and the stored API hash that
            // identifies the user.
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());


            final AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);

            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                    try {
                        // Cleared first so that a repeated call replaces the list instead of
                        // adding to it.
                        geofenceList.clear();

                        String jsonResponse = new String(responseBody);
                        System.out.println("Response "+jsonResponse);

                        JSONObject mainJson=new JSONObject(jsonResponse);

                        // Expected shape is {"items":{"geofences":[{"id":..,"name":..},...]}}; if
                        // either key is missing, a JSONException is thrown and handled in the
                        // catch below.
                        JSONObject items=mainJson.getJSONObject("items");

                        JSONArray geofenceArray=items.getJSONArray("geofences");

                        System.out.println("Response 1 "+geofenceArray.length());

                        int id=-1;
                        String name="";

                        ArrayList<JSONArray> coordinatbeslist=new ArrayList<>();

                        for (int i = 0; i < geofenceArray.length(); i++) {

                            JSONObject geofence = geofenceArray.getJSONObject(i);
                            if (JsonParse.checkJson("id", geofence)) {
                                id = geofence.getInt("id");
                            }
                            if (JsonParse.checkJson("name", geofence)) {
                                name = geofence.getString("name");
                            }

                            // Route mode example: "Depot_route" is listed as "Depot", while
                            // "Home_park" is skipped.
                            if(isRoute){
                                if (name.contains("_route")){

                                    String displayName;
                                    try {
                                        displayName=name.replace("_route","");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        displayName=name;
                                    }

                                    GeofenceChoice geofenceChoice=new GeofenceChoice(id,displayName,false);
                                    // An entry starts checked when its id appears anywhere in the
                                    // caller's list; for example, preselected [4, 9] checks the
                                    // entries with id 4 and id 9.
                                    if(geofences.size()>0){
                                        for (int j=0;j<geofences.size();j++){
                                            if(geofences.get(j)==geofenceChoice.getId()){
                                                geofenceChoice.setChecked(true);
                                            }
                                        }
                                    }
                                    geofenceList.add(geofenceChoice);

                                }
                            }
                            else {
                                // Non-route example: "Home_park" is listed as "Home", "Office" is
                                // listed unchanged, and "Depot_route" is skipped.
                                if (!name.contains("_route")){

                                    String displayName=name;
                                    if (name.contains("_park")){
                                        try {
                                            displayName=name.replace("_park","");
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            displayName=name;
                                        }
                                    }

                                    GeofenceChoice geofenceChoice=new GeofenceChoice(id,displayName,false);
                                    if(geofences.size()>0){
                                        for (int j=0;j<geofences.size();j++){
                                            if(geofences.get(j)==geofenceChoice.getId()){
                                                geofenceChoice.setChecked(true);
                                            }
                                        }
                                    }
                                    geofenceList.add(geofenceChoice);

                                }

                            }

                        }

                        // With no matching entries the list view is hidden, and the Done button
                        // still returns an empty list.
                        if(geofenceList.size()>0){
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }else {
                            mRecyclerView.setVisibility(View.GONE);
                        }

                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        // On a parse error the progress bar is hidden and the adapter is not
                        // notified, so the screen keeps its earlier contents.
                        System.out.println("Response 1 "+e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
                    if(responseBody!=null) {
                        String errorResponse = new String(responseBody);
                        System.out.println("Response "+errorResponse+" : "+statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    // AsyncHttpClient reports status 0 when no HTTP response arrived, for example
                    // on a timeout or no connection, so that case gets the network message; any
                    // real error status gets the generic failure text.
                    if(statusCode==0){
                        ShowSnackBar.showSnackBar(ChooseGeofenceActivity.this,getResources().getString(R.string.network_failure),layoutMain,"#282828");
                    }else {
                        ShowSnackBar.showSnackBar(ChooseGeofenceActivity.this,getResources().getString(R.string.failed),layoutMain,"#282828");
                    }
                }
            });
        } catch (Exception e) {
            // Only catches errors while building and sending the request; the callbacks run later,
            // so exceptions they throw are not caught here.
            System.out.println("Response "+e.toString());
            e.printStackTrace();


        }

    }

    @Override
    public void onBackPressed() {
        // Same result as the home icon, RESULT_CANCELED with the checked ids, but
        // super.onBackPressed does the finishing.
        ArrayList<Integer> geofences=new ArrayList<>();
        for (GeofenceChoice g: geofenceList){
            if(g.isChecked()){
                geofences.add(g.getId());
            }
        }

        Intent returnIntent = new Intent();
        returnIntent.putIntegerArrayListExtra("geofences",geofences);
        setResult(RESULT_CANCELED,returnIntent);
        super.onBackPressed();
    }
}
