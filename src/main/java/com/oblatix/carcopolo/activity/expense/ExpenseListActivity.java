/*
 * Lists one vehicle's expenses through an ExpensePresenter backed by DocumentPresenterImpl, with
 * this activity receiving its callbacks. Loading needs a stored user id: if none is stored,
 * onCreate asks for it by e-mail and onGetUserid then calls load, otherwise load runs at once. Add
 * and edit open AddExpenseActivity with this screen's own extras forwarded, and the list is
 * fetched again on resume only when URLs.isITEM_ADDED is set. Delete goes through the bottom
 * sheet, and a successful delete reloads the list.
 */
package com.oblatix.carcopolo.activity.expense;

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
import com.oblatix.carcopolo.adapter.ExpenseListAdapter;
import com.oblatix.carcopolo.interfaceImpl.DocumentPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.ExpenseView;
import com.oblatix.carcopolo.model.Expense;
import com.oblatix.carcopolo.presenter.ExpensePresenter;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The expenses of one vehicle (the "deviceid" extra): add one, edit one (its edit
 * icon, or the sheet a row tap opens), delete one (the sheet).
 */
public class ExpenseListActivity extends AppCompatActivity implements View.OnClickListener, ExpenseView {
    /**
     * Shared with the adapter, cleared and refilled in place on each load.
     */
    List<Expense> expenseList = new ArrayList<>();
    ExpenseListAdapter mAdapter;
    ExpensePresenter expensePresenter;
    MySharedPref mySharedPref;
    View progressBar;
    BottomSheetDialog mBottomSheetDialog;
    /**
     * Row whose bottom sheet is open; the sheet's edit and delete buttons act on it.
     */
    Expense selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        ((TextView) findViewById(R.id.textTitleBar)).setText("Expenses");
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.home_icon).setOnClickListener(this);
        findViewById(R.id.imgAdd).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExpenseListAdapter(getApplicationContext(), expenseList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new ExpenseListAdapter.ExpenseListener() {
            @Override
            public void onEditListener(Expense ex) {
                edit(ex);
            }

            @Override
            public void onRowClickListener(Expense ex) {
                selected = ex;
                mBottomSheetDialog.show();
            }
        });
        // Takes this as the view, so its results come back through the ExpenseView callbacks
        // below.
        expensePresenter = new DocumentPresenterImpl(this, getApplicationContext());
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(R.layout.bottomsheet_edit_delete);
        mBottomSheetDialog.findViewById(R.id.bottom_sheet_edit).setOnClickListener(this);
        mBottomSheetDialog.findViewById(R.id.bottom_sheet_delete).setOnClickListener(this);
        mySharedPref = new MySharedPref(this);
        // The vendor calls need the vendor user id; it is looked up by e-mail the first time.
        if (mySharedPref.getUserid() == 0) expensePresenter.onGetUserid(mySharedPref.getUserEmail());
        else load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag cleared on use so later resumes don't refetch; no flag, no reload.
        if (URLs.isITEM_ADDED) {
            URLs.isITEM_ADDED = false;
            load();
        }
    }

    void load() {
        progressBar.setVisibility(View.VISIBLE);
        // The vehicle comes only from the launch intent's "deviceid" extra.
        expensePresenter.onGetExpense(getApplicationContext(), getIntent().getStringExtra("deviceid"));
    }

    void edit(Expense ex) {
        // Forwards every extra this screen got, deviceid included, then marks edit mode and passes
        // the expense itself.
        startActivity(new Intent(this, AddExpenseActivity.class).putExtras(getIntent())
                .putExtra("isEditable", true).putExtra("Expense", ex));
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
                // Result arrives in onSuccessFulDeleteExpense, which reloads, or in
                // OnFailureDeleteExpense.
                expensePresenter.onDeleteExpense(getApplicationContext(), selected.getId());
                break;
            case R.id.imgAdd:
                startActivity(new Intent(this, AddExpenseActivity.class).putExtras(getIntent()));
                break;
        }
    }

    @Override
    public void onSuccessFullGetExpenses(Context context, Object expenses) {
        progressBar.setVisibility(View.GONE);
        expenseList.clear();
        // Unchecked cast: the presenter must pass a Collection of Expense, or this throws
        // ClassCastException.
        expenseList.addAll((Collection<? extends Expense>) expenses);
        mAdapter.notifyDataSetChanged();
        // An empty result still clears the old rows before the toast.
        if (expenseList.isEmpty()) Toast.makeText(getApplicationContext(), "No data found!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessFullSendExpense(Context context, String message) {
    }

    @Override
    public void onSuccessFulDeleteExpense(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        // Refetches rather than removing the row locally, so the list matches the server.
        load();
    }

    @Override
    public void OnFailureDeleteExpense(String message, JSONObject jsonObject) {
        // Reuses the generic failure path with error code 0, which also hides the spinner.
        onFailureExpense(this, 0, message);
    }

    @Override
    public void onFailureExpense(Context context, int errorCode, String message) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGetUserid(int userid) {
        // The looked-up id itself is not used here; this only starts the first load.
        load();
    }
}
