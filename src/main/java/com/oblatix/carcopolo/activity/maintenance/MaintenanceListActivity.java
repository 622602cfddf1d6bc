/*
 * Loads the vehicle's reminders through a MaintenancePresenter, which reports back through the
 * MaintenanceView callbacks implemented here. Each load shows the progress bar, and the callbacks
 * hide it or reload. If no vendor user id is stored, onCreate first asks the presenter for it, and
 * onGetUserid then starts the first load. A row tap stores the reminder in selected, which the
 * bottom sheet's edit and delete actions then use. Adding and editing happen in
 * AddMaintenanceActivity. On resume this screen reloads only when the shared URLs.isITEM_ADDED
 * flag is set, and it clears that flag.
 */
package com.oblatix.carcopolo.activity.maintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.MaintenanceListAdapter;
import com.oblatix.carcopolo.interfaceImpl.DocumentPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.MaintenanceView;
import com.oblatix.carcopolo.model.Maintenance;
import com.oblatix.carcopolo.presenter.MaintenancePresenter;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The maintenance reminders of one vehicle (the "deviceid" extra): add one, edit one (its edit
 * icon, or the sheet a row tap opens), delete one (the sheet).
 */
public class MaintenanceListActivity extends AppCompatActivity implements View.OnClickListener, MaintenanceView {
    /**
     * Never reassigned. onSuccessFullGetMaintenance clears and refills it before notifying
     * mAdapter, which was created with this same list object.
     */
    List<Maintenance> maintenanceList = new ArrayList<>();
    MaintenanceListAdapter mAdapter;
    MaintenancePresenter maintenancePresenter;
    MySharedPref mySharedPref;
    View progressBar;
    BottomSheetDialog mBottomSheetDialog;
    /**
     * The reminder of the last tapped row. The sheet's edit and delete buttons act on it.
     */
    Maintenance selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        ((TextView) findViewById(R.id.textTitleBar)).setText("Maintenance");
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.home_icon).setOnClickListener(this);
        findViewById(R.id.imgAdd).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MaintenanceListAdapter(getApplicationContext(), maintenanceList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new MaintenanceListAdapter.MaintenanceListener() {
            @Override
            public void onEditListener(Maintenance mt) {
                edit(mt);
            }

            @Override
            public void onRowClickListener(Maintenance mt) {
                selected = mt;
                mBottomSheetDialog.show();
            }
        });
        // DocumentPresenterImpl serves as the MaintenancePresenter, and its results come back
        // through this activity's MaintenanceView methods.
        maintenancePresenter = new DocumentPresenterImpl(this, getApplicationContext());
        // The adapter listener above is set before this sheet exists, but it only shows the sheet
        // on a row tap, by which time the sheet has been built.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(R.layout.bottomsheet_edit_delete);
        mBottomSheetDialog.findViewById(R.id.bottom_sheet_edit).setOnClickListener(this);
        mBottomSheetDialog.findViewById(R.id.bottom_sheet_delete).setOnClickListener(this);
        mySharedPref = new MySharedPref(this);
        // The vendor calls need the vendor user id; it is looked up by e-mail the first time.
        if (mySharedPref.getUserid() == 0) maintenancePresenter.onGetUserid(mySharedPref.getUserEmail());
        else load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before load(), so a later resume does not reload unless the flag is
        // set again.
        if (URLs.isITEM_ADDED) {
            URLs.isITEM_ADDED = false;
            load();
        }
    }

    void load() {
        progressBar.setVisibility(View.VISIBLE);
        // The device id comes from this activity's "deviceid" extra. The answer arrives in
        // onSuccessFullGetMaintenance or onFailureMaintenance.
        maintenancePresenter.onGetMaintenance(getApplicationContext(), getIntent().getStringExtra("deviceid"));
    }

    void edit(Maintenance mt) {
        // Copying all of this activity's extras keeps "deviceid" available to the edit screen,
        // which also receives "isEditable" and the reminder itself.
        startActivity(new Intent(this, AddMaintenanceActivity.class).putExtras(getIntent())
                .putExtra("isEditable", true).putExtra("Maintenance", mt));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_icon:
                finish();
                break;
            case R.id.bottom_sheet_edit:
                mBottomSheetDialog.dismiss();
                edit(selected);
                break;
            case R.id.bottom_sheet_delete:
                mBottomSheetDialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                // Deletes by the reminder's vehicle maintenance UID. Success reloads the list
                // through onSuccessFulDeleteMaintenance.
                maintenancePresenter.onDeleteMaintenance(getApplicationContext(), selected.getVehicle_maintenance_UID());
                break;
            case R.id.imgAdd:
                startActivity(new Intent(this, AddMaintenanceActivity.class).putExtras(getIntent()));
                break;
        }
    }

    @Override
    public void onSuccessFullGetMaintenance(Context context, Object maintenance) {
        progressBar.setVisibility(View.GONE);
        maintenanceList.clear();
        // The presenter hands back a plain Object, and this unchecked cast takes it as a
        // collection of Maintenance.
        maintenanceList.addAll((Collection<? extends Maintenance>) maintenance);
        mAdapter.notifyDataSetChanged();
        // An empty answer still clears the rows; the toast only tells the user.
        if (maintenanceList.isEmpty()) Toast.makeText(getApplicationContext(), "No data found!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessFullSendMaintenance(Context context, String message) {
    }

    @Override
    public void onSuccessFulDeleteMaintenance(String message) {
        // The progress bar shown for the delete is not hidden here, because load() shows it again
        // and the fetch callbacks hide it.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        load();
    }

    @Override
    public void onFailureMaintenance(String message, JSONObject jsonObject) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGetUserid(int userid) {
        // The id itself is not used here. This callback only signals that the lookup finished, so
        // the first load can start.
        load();
    }
}
