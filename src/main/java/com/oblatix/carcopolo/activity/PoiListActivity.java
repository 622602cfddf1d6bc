/*
 * Keeps a local copy of the server's POI list in sync with a RecyclerView. Each resume refetches
 * the list and replaces poiList in place before notifying the adapter, which holds the same list
 * object. Row taps store the row in selected and open a shared bottom sheet whose edit and delete
 * buttons read it; the edit icon skips the sheet. A delete asks for confirmation, calls the server
 * and then removes the row locally without refetching.
 */
package com.oblatix.carcopolo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.PoiAdapter;
import com.oblatix.carcopolo.model.Poi;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The user's points of interest (GET_POI). The edit icon opens PoiAddActivity in edit mode, a row
 * opens an edit/delete sheet; delete goes to DESTROY_POI. The list is fetched again on each resume,
 * so a point added or edited shows when the user comes back.
 */
public class PoiListActivity extends AppCompatActivity implements View.OnClickListener, PoiAdapter.PoiAdapterListener {
    RecyclerView mRecyclerView;
    PoiAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so it is mutated in place and never reassigned.
     */
    List<Poi> poiList = new ArrayList<>();
    ProgressBar progressBar;
    /**
     * Built once and reused for every row; its buttons act on selected, which is set just before
     * each show.
     */
    BottomSheetDialog mBottomSheetDialog;
    LinearLayout edit, delete;
    MySharedPref mySharedPref;
    /** The row whose sheet is open. */
    Poi selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_list);
        mySharedPref = new MySharedPref(this);
        progressBar = findViewById(R.id.progressBar);
        mRecyclerView = findViewById(R.id.list_poi);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PoiAdapter(this, poiList);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_edit_delete, null);
        edit = sheetView.findViewById(R.id.bottom_sheet_edit);
        delete = sheetView.findViewById(R.id.bottom_sheet_delete);
        mBottomSheetDialog.setContentView(sheetView);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
        // Header icons and sheet buttons all go through the single onClick switch below.
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgAdd).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too, so this is also the first load.
        getPoi();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgAdd:
                startActivity(new Intent(this, PoiAddActivity.class));
                break;
            case R.id.bottom_sheet_edit:
                mBottomSheetDialog.dismiss();
                // selected was set by onRowClickListener before the sheet could be opened.
                editPoi(selected);
                break;
            case R.id.bottom_sheet_delete:
                mBottomSheetDialog.dismiss();
                deletePoi(selected);
                break;
        }
    }

    @Override
    public void onEditListener(int position) {
        // The edit icon reports a position, looked up in the current poiList.
        editPoi(poiList.get(position));
    }

    @Override
    public void onRowClickListener(Poi poi) {
        selected = poi;
        mBottomSheetDialog.show();
    }

    /** PoiAddActivity in edit mode, with the extras it reads. */
    private void editPoi(Poi poi) {
        // isEditable true switches PoiAddActivity to edit mode; the id tells the server which
        // point to update.
        startActivity(new Intent(this, PoiAddActivity.class).putExtra("isEditable", true).putExtra("id", poi.getId())
                .putExtra("name", poi.getName()).putExtra("lat", poi.getLat()).putExtra("lng", poi.getLng()));
    }

    private void getPoi() {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        requestParams.put("lang", "en");
        requestParams.put("user_api_hash", mySharedPref.getUserApiHash());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(URLs.TIME_OUT);
        client.get(URLs.BASE_URL + URLs.GET_POI, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Expects items.mapIcons; each entry's "coordinates" is itself a JSON string
                    // holding lat and lng, so it is parsed a second time.
                    JSONArray icons = new JSONObject(new String(responseBody)).getJSONObject("items").getJSONArray("mapIcons");
                    // Cleared only once the outer shape has parsed, so a malformed response keeps
                    // the old rows.
                    poiList.clear();
                    for (int i = 0; i < icons.length(); i++) {
                        JSONObject icon = icons.getJSONObject(i);
                        JSONObject place = new JSONObject(icon.getString("coordinates"));
                        poiList.add(new Poi(icon.getInt("id"), icon.getString("name"), place.getDouble("lat"), place.getDouble("lng")));
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing error, a missing key or a non-number included, ends up in this
                    // one toast.
                    Toast.makeText(getApplicationContext(), getString(R.string.failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.network_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Asks first; the row goes once the server has deleted the point. */
    private void deletePoi(final Poi poi) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.DialogTheme).create();
        alertDialog.setTitle("Delete POI");
        alertDialog.setMessage("Are you sure that you want to delete this?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressBar.setVisibility(View.VISIBLE);
                RequestParams requestParams = new RequestParams();
                requestParams.put("lang", "en");
                requestParams.put("user_api_hash", mySharedPref.getUserApiHash());
                // The only extra parameter next to the ones every call here sends.
                requestParams.put("id", poi.getId());
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(URLs.TIME_OUT);
                client.get(URLs.BASE_URL + URLs.DESTROY_POI, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        progressBar.setVisibility(View.GONE);
                        // Removes the same object taken from the list, updating the screen without
                        // another fetch.
                        poiList.remove(poi);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), "POI deleted successfully!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "POI is not deleted!", Toast.LENGTH_SHORT).show();
                    }
                });
                // The dialog closes as soon as the request is sent; the result comes later through
                // the toasts.
                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
