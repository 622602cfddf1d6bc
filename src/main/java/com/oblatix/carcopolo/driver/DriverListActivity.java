/*
 * Shows a searchable list of drivers for a device and lets the user add, edit or delete one.
 * onCreate builds the views and then asks DriverPresenterImpl for the drivers. The activity is
 * passed in as the DriverView, so the results come back through onSuccessfulDriver,
 * onFailureDriver and onSuccessfulDeleteDriver. expenseList is the one list the adapter is built
 * on, and every callback edits it in place. Tapping a row stores its index in
 * SELECTED_ROW_ITEM_POSITION and opens a bottom sheet whose edit and delete actions read that
 * index. Returning to the screen reloads the list when the static URLs.isITEM_ADDED flag is set.
 */
package com.oblatix.carcopolo.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.DriverListAdapter;
import com.oblatix.carcopolo.interfaceImpl.DriverPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.DriverView;
import com.oblatix.carcopolo.model.Driver;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DriverListActivity extends AppCompatActivity implements View.OnClickListener, DriverView {
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    DriverListAdapter mAdapter;
    /**
     * This list is changed only in place by clear, addAll and remove, and is never reassigned,
     * because the same reference is handed to the adapter in initComponent.
     */
    List<Driver> expenseList;
    RelativeLayout home_icon;
    ImageView imgAdd;
    ProgressBar progressBar;
    String DEVICE_ID;
    MySharedPref mySharedPref;
    DriverPresenterImpl driverPresenter;
    /**
     * Index into expenseList of the last tapped row. It stays -1 until a row is tapped, and the
     * bottom sheet's edit and delete actions read it.
     */
    private int SELECTED_ROW_ITEM_POSITION = -1;
    BottomSheetDialog mBottomSheetDialog;
    EditText mSearchEdittext;
    LinearLayout layoutMain,edit,delete;
    boolean loading=false;
    /**
     * The list is created before onCreate, so initComponent can pass it to the adapter.
     */
    public DriverListActivity() {
        expenseList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches make the window fullscreen. From API 16 the title bar is also removed, and
        // that request must come before setContentView below.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_driver_list);
        // initComponent must run first because it creates the views, the adapter and the presenter
        // that initListener, setListener and onGetDriverData use.
        initComponent();
        initListener();

        mAdapter.setListener(new DriverListAdapter.DriverListener() {
            @Override
            public void onEditListener(Driver driver) {
                Intent intent = new Intent(DriverListActivity.this, AddDriverActivity.class);
                // getIntent().getExtras() must be non-null here, as in initComponent. All
                // launching extras are forwarded, and then the edit flag and the chosen driver are
                // added.
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("isEditable", true);
                intent.putExtra("driver", driver);
                intent.putExtra("deviceid", getIntent().getStringExtra("deviceid"));
                startActivity(intent);
            }

            @Override
            public void onRowClickListener(Driver driver) {
                // The row is found by matching the driver id, not by adapter position. If no id
                // matches, the previously selected position is kept.
                for (int i = 0; i < expenseList.size(); i++) {
                    if (expenseList.get(i).getId() == driver.getId()) {
                        SELECTED_ROW_ITEM_POSITION = i;
                        break;
                    }
                }
                mBottomSheetDialog.show();
            }
        });
        driverPresenter.onGetDriverData(getApplicationContext());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, and the end-of-list test runs only while
                // loading is true. It adds the first visible index to the visible count and
                // compares the sum with the total: 3 rows visible from index 17 of 20 gives 20 >=
                // 20.
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int  pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        if ( (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            loading = false;
                            loading = true;
                        }
                    }
                }
            }
        });
    }


    private void initListener() {
        imgAdd.setOnClickListener(this);
        home_icon.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        // The flag is static and shared across screens. When it is set, the presenter is recreated
        // and the list refetched, and clearing it afterwards makes the reload happen once per set.
        if (URLs.isITEM_ADDED) {
            driverPresenter = new DriverPresenterImpl(this, getApplicationContext());
            driverPresenter.onGetDriverData(getApplicationContext());
            URLs.isITEM_ADDED = false;
        }
        // Closes a bottom sheet that was left open when another screen was started from it.
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing())
            mBottomSheetDialog.dismiss();
        super.onResume();
    }

    private void initComponent() {
        // This throws if the activity was started without extras. The same bundle is later
        // forwarded to AddDriverActivity.
        DEVICE_ID = getIntent().getExtras().getString("deviceid");
        mySharedPref = new MySharedPref(this);
        imgAdd = (ImageView) findViewById(R.id.imgAdd);
        home_icon = (RelativeLayout) findViewById(R.id.home_icon);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_geofence_alert);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is created here but attached to the RecyclerView only in onSuccessfulDriver,
        // once at least one driver has arrived.
        mAdapter = new DriverListAdapter(getApplicationContext(), expenseList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mSearchEdittext = (EditText)findViewById(R.id.mSearchEdittext);
        mSearchEdittext = (EditText) findViewById(R.id.mSearchEdittext);
        mSearchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The size check also means getAdapter() is not null here, because the adapter is
                // attached only when a non-empty list arrives. An empty query passes "" to the
                // filter.
                if (expenseList.size()>0){
                    if(!charSequence.toString().equals("")){
                        ((DriverListAdapter)mRecyclerView.getAdapter()).getFilter().filter(charSequence.toString());
                    }else{
                        ((DriverListAdapter)mRecyclerView.getAdapter()).getFilter().filter("");
                    }

                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_edit_delete, null);
         // The edit and delete views live in the sheet's own layout, so they are looked up on
         // sheetView and not on the activity.
         edit = (LinearLayout) sheetView.findViewById(R.id.bottom_sheet_edit);
         delete = (LinearLayout) sheetView.findViewById(R.id.bottom_sheet_delete);
        mBottomSheetDialog.setContentView(sheetView);
        layoutMain = (LinearLayout) findViewById(R.id.topview);
        driverPresenter = new DriverPresenterImpl(this, getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        // One handler serves the add and home icons and both bottom-sheet actions. The sheet cases
        // depend on SELECTED_ROW_ITEM_POSITION, which the row click sets.
        switch (view.getId()) {
            case R.id.home_icon:
                finish();
                break;

            case R.id.bottom_sheet_delete:
                // This only opens a confirmation dialog; the row is removed later, in
                // onSuccessfulDeleteDriver.
                deleteDriver(expenseList.get(SELECTED_ROW_ITEM_POSITION).getId());
                mBottomSheetDialog.dismiss();
                break;

            case R.id.imgAdd:
                // Unlike the edit case, no isEditable or driver extra is added; only the launching
                // extras are forwarded.
                Intent intent = new Intent(this, AddDriverActivity.class);
                intent.putExtras(getIntent().getExtras());

                startActivity(intent);
                break;

            case R.id.bottom_sheet_edit:

                Intent iEdit = new Intent(this, AddDriverActivity.class);
                iEdit.putExtra("isEditable", true);
                iEdit.putExtras(getIntent().getExtras());
                iEdit.putExtra("driver", expenseList.get(SELECTED_ROW_ITEM_POSITION));
                System.out.println("12driver122121 "+expenseList.get(SELECTED_ROW_ITEM_POSITION));
                startActivity(iEdit);
                break;
        }
    }

    /**
     * Asks for confirmation first. Only the Delete button shows the progress bar and passes the
     * driver's id to the presenter.
     */
    private void deleteDriver(final int id) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.DialogTheme).create();
        alertDialog.setTitle("Delete Driver");
        alertDialog.setMessage("Are you sure that you want to delete this?");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressBar.setVisibility(View.VISIBLE);
                        driverPresenter.onDeleteDriver(getApplicationContext(), id);
                        dialog.dismiss();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
        // The dialog's views exist only after show(), so these lookups and the font change must
        // come after it.
        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        TextView title = (TextView) alertDialog.findViewById(android.R.id.title);
        Typeface font = ResourcesCompat.getFont(getApplicationContext(), R.font.gothic_regular);
        Typeface font1 = ResourcesCompat.getFont(getApplicationContext(),R.font.gothic_bold);
        messageText.setTypeface(font);
    }

    @Override
    public void onSuccessfulDriver(Object response) {
        expenseList.clear();
        // This is an unchecked cast, so response must be a collection of Driver objects. Clearing
        // and refilling the list, rather than replacing it, keeps the adapter's reference valid.
        expenseList.addAll((Collection<? extends Driver>) response);
         System.out.println("response size "+expenseList.size());
        // An empty result hides the list; in that case the adapter stays detached if it was never
        // attached.
        if (expenseList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailureDriver(Object error) {
        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccessfulDeleteDriver(Object response) {
        Toast.makeText(getApplicationContext(), response.toString(), Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);

        // The selected row is removed locally instead of refetching the whole list.
        removeAt(SELECTED_ROW_ITEM_POSITION);
    }


    /**
     * Removes the row and then rebinds the rows after it. Deleting index 1 of 5 leaves 4 items and
     * notifies a range starting at 1 with count 4; the filter is then reset with an empty query.
     */
    public void removeAt(int position) {
        expenseList.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyItemRangeChanged(position, expenseList.size());
        ((DriverListAdapter)mRecyclerView.getAdapter()).getFilter().filter("");
    }
}
