/*
 * A form for sending a new support query, which also shows an existing query read-only when one is
 * passed in. On create it either fills and disables the fields from a Ticket extra, or asks the
 * presenter for categories, which arrive in onSuccessFullTicket and replace queryTypes. The
 * category dialog lists queryTypes and records the tapped index in SELECT_TYPE. Send validates the
 * fields and passes the chosen type's id with the field texts to onStoreQuery. A successful store
 * sets URLs.isITEM_ADDED and closes the screen so the list screen can reload; a failure shows the
 * error text.
 */
package com.oblatix.carcopolo.activity.Query;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.SelecReportTypeAdapter;
import com.oblatix.carcopolo.fragment.CustomListViewDialog;
import com.oblatix.carcopolo.interfaceImpl.DocumentPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.QueryView;
import com.oblatix.carcopolo.model.Ticket;
import com.oblatix.carcopolo.model.Type;
import com.oblatix.carcopolo.presenter.QueryPresenter;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;

import java.util.ArrayList;
import java.util.List;

public class AddQueryActivity extends AppCompatActivity implements View.OnClickListener, SelecReportTypeAdapter.ReportTypeItemClickListener, QueryView {
    EditText etName, etMobile, etDescription, etEmail;
    Button btnSend;
    RelativeLayout home_icon;
    ProgressBar progressBar;
    RelativeLayout relativeIssue;
    TextView textIssueName,textTitleBar;
    CustomListViewDialog customDialog;
    QueryPresenter ticketPresenter;
    /**
     * Empty until the category callback replaces it; both the dialog and the Send handler index
     * into it by SELECT_TYPE.
     */
    List<Type> queryTypes = new ArrayList<>();
    /**
     * -1 means no category chosen yet; isValidated rejects -1, so queryTypes.get(SELECT_TYPE) in
     * onClick only runs after an item was picked.
     */
    int SELECT_TYPE = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches go full-screen; only API 16 and above also request no title, which has to
        // happen before setContentView.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_add_query);
        initComponent();
        initListener();

    }

    private void initComponent() {
        etName = findViewById(R.id.etName);
        etMobile = findViewById(R.id.etMobile);
        etDescription = findViewById(R.id.etDescription);
        etEmail = findViewById(R.id.etEmail);
        etEmail.setText(new MySharedPref(getApplicationContext()).getUserEmail());
        relativeIssue = findViewById(R.id.relativeIssue);
        textIssueName = findViewById(R.id.textIssueName);
        btnSend = findViewById(R.id.btnSend);
        progressBar = findViewById(R.id.progressBar);
        textTitleBar = findViewById(R.id.textTitleBar);
        home_icon = findViewById(R.id.home_icon);
        // The activity itself is the QueryView, so presenter results come back through the three
        // callbacks at the end of this class.
        ticketPresenter = new DocumentPresenterImpl(this, getApplicationContext());
        // Read-only view of an existing query
        if(getIntent().getBooleanExtra("isEditable",false)){
            textTitleBar.setText("Query");
            Ticket ticket = (Ticket)getIntent().getSerializableExtra("query");
            etName.setText(ticket.getCust_name());
            etName.setEnabled(false);
            etMobile.setText(ticket.getCust_mobile());
            etMobile.setEnabled(false);
            etDescription.setText(ticket.getDescription());
            etDescription.setEnabled(false);
            etEmail.setText(new MySharedPref(getApplicationContext()).getUserEmail());

            textIssueName.setText(ticket.getCategoryname());
            btnSend.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

        }else {
            // Only the new-query mode loads categories; the progress bar is hidden again by the
            // success or failure callback.
            ticketPresenter.onGetCategory();

        }
    }

    private void initListener() {
        relativeIssue.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        home_icon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                if (isValidated()) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Sends the chosen type's id rather than its list position, plus the four
                    // field texts and the stored query user id; the bar shown just before stays up
                    // until a callback arrives.
                    ticketPresenter.onStoreQuery(2, queryTypes.get(SELECT_TYPE).getId(), etName.getText().toString(),
                            etMobile.getText().toString(), etEmail.getText().toString(), etDescription.getText().toString(), new MySharedPref(getApplicationContext()).getQueryUserid());

                }
                break;
            case R.id.relativeIssue:
                showDialogForReportType();
                break;
            case R.id.home_icon:
              finish();
                break;
        }
    }

    private void showDialogForReportType() {
        // Passes the list and the current selection index; before the categories arrive the list
        // is empty and the dialog has no rows.
        SelecReportTypeAdapter adapter = new SelecReportTypeAdapter(this, queryTypes, SELECT_TYPE);
        customDialog = new CustomListViewDialog(this, adapter);
        customDialog.show();
        customDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void clickOnReportItem(int position) {
        textIssueName.setText(queryTypes.get(position).getName());
        SELECT_TYPE = position;
        SELECT_TYPE = position;
        if (customDialog != null)
            customDialog.dismiss();
    }

    /**
     * Checks run in order and stop at the first failure with a single toast: name, mobile, email,
     * description, then category. Mobile needs at least 11 characters, so a 10-digit entry fails;
     * email is only checked for being non-empty.
     */
    boolean isValidated() {
        if (etName.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Name field mandatory! ", Toast.LENGTH_LONG).show();
            return false;
        }
        if (TextUtils.isEmpty(etMobile.getText()) || etMobile.getText().length() < 11) {
            Toast.makeText(getApplicationContext(), "Invalid Mobile! ", Toast.LENGTH_LONG).show();

            return false;
        }
        if (etEmail.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Email field mandatory! ", Toast.LENGTH_LONG).show();
            return false;
        }
        if (etDescription.getText().toString().isEmpty() ) {
            Toast.makeText(getApplicationContext(), "Description field mandatory! ", Toast.LENGTH_LONG).show();
            return false;
        }
        if (SELECT_TYPE == -1) {
            Toast.makeText(getApplicationContext(), "Please select a issue category! ", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @Override
    public void onSuccessFullTicket(Object response) {
        // Replaces the list object rather than filling it, so a dialog adapter built before this
        // call still holds the old list.
        queryTypes = (List<Type>) response;
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onSuccessFullTicketToken(String response) {
        // On a successful store the response text is shown, and the shared flag makes
        // QueryListActivity.onResume fetch the list again.
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(getApplicationContext(),response,Toast.LENGTH_SHORT).show();
        URLs.isITEM_ADDED =true;
        finish();
    }

    @Override
    public void onFailureTicket(Object error) {
        progressBar.setVisibility(View.INVISIBLE);
        // The error is cast to String, so the presenter has to report failures as a message
        // string.
        Toast.makeText(getApplicationContext(), (String) error,Toast.LENGTH_SHORT).show();

    }
}
