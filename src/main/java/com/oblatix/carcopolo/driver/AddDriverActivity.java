/*
 * Screen for creating or editing a driver record tied to one vehicle. onCreate sets up a
 * fullscreen window, then initComponent reads the intent extras (the vehicle list, an optional
 * preselected device id and name, and in edit mode the Driver to prefill) before initListener
 * wires the clicks. The chosen vehicle lives in devicce_id and SELECTED_DEVICE, set from the
 * extras, from the edit-mode match, or by clickOnItem from the selection dialog. The send button
 * validates the form, shows the progress bar and hands the fields to DriverPresenterImpl, which
 * answers through onSuccessfulDriver or onFailureDriver; both hide the progress bar again.
 */
package com.oblatix.carcopolo.driver;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.SelectDeviceForReportAdapter;
import com.oblatix.carcopolo.fragment.CustomListViewDialog;
import com.oblatix.carcopolo.interfaceImpl.DriverPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.DriverView;
import com.oblatix.carcopolo.model.Driver;
import com.oblatix.carcopolo.model.VehicleList;
import com.oblatix.carcopolo.util.URLs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddDriverActivity extends AppCompatActivity implements View.OnClickListener ,
        SelectDeviceForReportAdapter.CommandTypeItemClickListener , DriverView {
    RelativeLayout home_icon;
    TextView textDeviceName,textToolbarTitle;
    List<VehicleList> vehicleLists = new ArrayList<>();
    /**
     * Position of the chosen vehicle in the header-free vehicleLists; given to the selection
     * adapter as the preselected row.
     */
    int SELECTED_DEVICE = 0;
    /**
     * Id of the chosen vehicle as a string; it is parsed with Integer.valueOf on submit, so it
     * must hold a decimal integer by then.
     */
    String devicce_id;
    RelativeLayout relativeSelectDevice;
    CustomListViewDialog customDialog;
    EditText etDriverName,etLicence,etMobile,etRemarks;
    Button btnSend;
    DriverPresenterImpl driverPresenter;
    ProgressBar progressBar;
    CheckBox checCurrent;
    /**
     * Driver being edited; set only when the isEditable extra is true, and its id is sent on save.
     */
    Driver driver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // requestWindowFeature has to run before setContentView, which is why it comes ahead
            // of the layout being set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_add_driver);
        initComponent();
        initListener();
    }

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        textDeviceName = findViewById(R.id.textDeviceName);
        textToolbarTitle = findViewById(R.id.textToolbarTitle);
        if (getIntent()!=null && getIntent().hasExtra("deviceid")){
            // The "-1" default applies when the stored value is null or not a string.
            devicce_id = getIntent().getExtras().getString("deviceid","-1");
        }
        // Precondition: the caller puts a serializable ArrayList of VehicleList under listDevices.
        vehicleLists = (ArrayList<VehicleList>) getIntent().getSerializableExtra("listDevices");
        // Remove header from the list
        for (int i = vehicleLists.size() - 1; i >= 0 ; i--) {
            // Walking backwards means remove(i) only shifts items already checked, so no entry is
            // skipped; for example, headers at 0 and 1 are both removed.
            if (vehicleLists.get(i).isHeader()) {
                vehicleLists.remove(i);
            }
        }

        relativeSelectDevice = findViewById(R.id.relativeSelectDevice);
        etDriverName=findViewById(R.id.etDriverName);
        etLicence=findViewById(R.id.etLicence);
        etMobile=findViewById(R.id.etMobile);
        etRemarks=findViewById(R.id.etRemarks);
        btnSend=findViewById(R.id.btnSend);
        driverPresenter=new DriverPresenterImpl(this,getApplicationContext());
        progressBar=findViewById(R.id.progressBar);
        checCurrent=findViewById(R.id.checkCurrent);
        if (getIntent().getBooleanExtra("isEditable",false)){
            textToolbarTitle.setText("Edit Drivers Info");
            driver = (Driver) getIntent().getSerializableExtra("driver");
            if (driver.getName()!=null && !driver.getName().isEmpty()){
                etDriverName.setText(driver.getName());
            }
            if (driver.getPhone()!=null && !driver.getPhone().isEmpty()){
                etMobile.setText(driver.getPhone());
            }
            if (driver.getRfid()!=null && !driver.getRfid().isEmpty()){
                etLicence.setText(driver.getRfid());
            }
            if (driver.getDescription()!=null && !driver.getDescription().isEmpty()){
                etRemarks.setText(driver.getDescription());
            }
            int i=0;
            for (VehicleList vehicle : vehicleLists){
                // Ids are compared as strings against the driver's numeric device id; if several
                // vehicles match, the last one wins, and if none match, devicce_id keeps the
                // deviceid extra's value or stays null.
                if (vehicle.getId().contentEquals(String.valueOf(driver.getDevice_id()))){
                    textDeviceName.setText(vehicleLists.get(i).getName());
                    SELECTED_DEVICE = i;
                    devicce_id = vehicleLists.get(i).getId();
                }
                i++;
            }
            checCurrent.setChecked(driver.isCurrent());
        }else {
            if (getIntent()!=null && getIntent().hasExtra("devicename")){
                textDeviceName.setText(getIntent().getStringExtra("devicename"));
            }
        }

    }

    private void initListener() {
        home_icon.setOnClickListener(this);
        relativeSelectDevice.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relativeSelectDevice:
                showDialogForDeviceSelection();
                break;
            case R.id.btnSend:
                if (isValidated()){
                    // The checkbox is sent as an int flag: 1 when checked, 0 otherwise.
                    int isCurrent=0;
                    if (checCurrent.isChecked()){
                        isCurrent=1;
                    }
                    // Shown before the request and hidden again by onSuccessfulDriver or
                    // onFailureDriver.
                    progressBar.setVisibility(View.VISIBLE);
                    if (getIntent().getBooleanExtra("isEditable",false)){
                        // Edit mode also passes the existing driver's id; otherwise the same
                        // fields go to onAddDriver.
                        driverPresenter.onEditDriver(getApplicationContext(),driver.getId(),Integer.valueOf(devicce_id),etDriverName.getText().toString(),
                                etLicence.getText().toString(),etMobile.getText().toString(),etRemarks.getText().toString(),isCurrent);
                    }else {
                        driverPresenter.onAddDriver(getApplicationContext(),Integer.valueOf(devicce_id),etDriverName.getText().toString(),
                                etLicence.getText().toString(),etMobile.getText().toString(),etRemarks.getText().toString(),isCurrent);
                    }
                }
                break;
            case R.id.home_icon:
                finish();
                break;
        }
    }

    private void showDialogForDeviceSelection() {
        // The adapter is rebuilt on every open, so it always starts from the current
        // SELECTED_DEVICE.
        SelectDeviceForReportAdapter selectDeviceForReportAdapter = new SelectDeviceForReportAdapter(this, vehicleLists, SELECTED_DEVICE);
        customDialog = new CustomListViewDialog(this,selectDeviceForReportAdapter );
        customDialog.show();
        customDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void clickOnItem(int position) {
        // position indexes the same filtered vehicleLists the adapter was given, so the name,
        // index and id all come from one entry.
        textDeviceName.setText(vehicleLists.get(position).getName());
        SELECTED_DEVICE = position;
        devicce_id = vehicleLists.get(position).getId();
        if (customDialog!=null){
            customDialog.dismiss();
        }
    }

    @Override
    public void onSuccessfulDriver(Object object) {
        // Records in the static URLs.isITEM_ADDED flag that a save succeeded.
        URLs.isITEM_ADDED=true;
        Toast.makeText(getApplicationContext(),object.toString(),Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        // The screen closes only on success; on failure the user stays with the fields intact.
        finish();
    }

    @Override
    public void onFailureDriver(Object object) {
        Toast.makeText(getApplicationContext(),object.toString(),Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccessfulDeleteDriver(Object object) {

    }
    /**
     * Checks the name, then the phone; the first failure shows a long toast and returns false. A
     * name made only of spaces counts as filled.
     */
    boolean isValidated(){
        if (etDriverName.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(),"Driver Name field mandatory! ",Toast.LENGTH_LONG).show();
            return false;
        }
        if (!isValidMobile(etMobile.getText().toString())){
            Toast.makeText(getApplicationContext(),"Valid phone number is mandatory! ",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    private boolean isValidMobile(String phone)
    {
        // matches() needs the whole string to be letters. Any other input passes only if it is 11
        // to 13 characters long: "+919876543210" (13) passes, "9876543210" (10) fails, and
        // "abcdefghijk" fails because it is all letters.
        Pattern p = Pattern.compile("[a-zA-Z]+");
        Matcher m = p.matcher(phone);

        if(!m.matches()){
            return phone.length()>10 && phone.length()<=13;
        }
        return false;
    }
}
