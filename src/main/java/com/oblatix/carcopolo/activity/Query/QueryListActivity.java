/*
 * Lists the user's queries with a live search filter and opens AddQueryActivity to add a query or
 * view one. On create it first fetches an access token when the stored token is "0"; the token
 * callback saves it and then requests tickets, otherwise tickets are requested directly. The
 * tickets arrive in onSuccessFullTicket, which refills the list shared with the adapter and
 * reapplies the search text. A row tap opens the ticket read-only, and onResume reloads the list
 * when the add screen has set URLs.isITEM_ADDED.
 */
package com.oblatix.carcopolo.activity.Query;

import android.content.Intent;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.TicketAdapter;
import com.oblatix.carcopolo.interfaceImpl.DocumentPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.QueryView;
import com.oblatix.carcopolo.model.Ticket;
import com.oblatix.carcopolo.presenter.QueryPresenter;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;

import java.util.ArrayList;
import java.util.List;

public class QueryListActivity extends AppCompatActivity implements QueryView, View.OnClickListener {
    RecyclerView mRecyclerView;
    TicketAdapter mAdapter;
    /**
     * This same list instance is handed to TicketAdapter and refilled in place, so the adapter
     * sees new data without being rebuilt.
     */
    List<Ticket> tickets = new ArrayList<>();
    MySharedPref mySharedPref;
    EditText mSearchEdittext;
    QueryPresenter ticketPresenter;
    ImageView imgAdd;
    RelativeLayout home_icon;
    LinearLayout layoutMain;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        setContentView(R.layout.activity_ticket_list);
        initComponent();
        initListener();
        // Set after initComponent, because mAdapter is created there.
        mAdapter.setListener(new TicketAdapter.QueryListener() {
            @Override
            public void onRowClickListener(Ticket ticket) {
                Intent intent = new Intent(QueryListActivity.this,AddQueryActivity.class);
                intent.putExtra("query",ticket);
                // With true, AddQueryActivity fills its fields from this ticket, disables them and
                // hides Send.
                intent.putExtra("isEditable",true);
                startActivity(intent);
            }
        });

    }

    private void initComponent() {
        mySharedPref = new MySharedPref(QueryListActivity.this);
        imgAdd = (ImageView) findViewById(R.id.imgAdd);
        home_icon = (RelativeLayout) findViewById(R.id.home_icon);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_geofence_alert);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Not attached to the RecyclerView yet; onSuccessFullTicket attaches it once there is at
        // least one ticket.
        mAdapter = new TicketAdapter(getApplicationContext(), tickets);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mSearchEdittext = (EditText) findViewById(R.id.mSearchEdittext);
        mSearchEdittext = (EditText) findViewById(R.id.mSearchEdittext);
        home_icon = (RelativeLayout) findViewById(R.id.home_icon);
        mSearchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both branches pass the typed text to the adapter's filter, the empty string
                // included.
                if (!s.toString().equals("")) {
                    mAdapter.getFilter().filter(s.toString());
                } else {
                    mAdapter.getFilter().filter("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }

        });
        layoutMain = (LinearLayout) findViewById(R.id.topview);

        ticketPresenter = new DocumentPresenterImpl(this, getApplicationContext());
        // "0" means no access token has been stored yet
        if (mySharedPref.getAccessToken().contentEquals("0")) {
            // The token callback goes on to request tickets, so both paths end in onGetTickets.
            ticketPresenter.onGetAccessToken(URLs.TOKEN_EMAIL, URLs.TOKEN_PASSWORD);
        } else
            ticketPresenter.onGetTickets();
    }

    private void initListener() {
        imgAdd.setOnClickListener(this);
        home_icon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_icon:
               finish();
                break;
            case R.id.imgAdd:
                startActivity(new Intent(this, AddQueryActivity.class));
                break;
        }
    }

    @Override
    public void onSuccessFullTicket(Object response) {
        // Cleared first so that a reload replaces the old rows instead of appending to them.
        tickets.clear();
        tickets.addAll((List<Ticket>) response);
        // An empty result shows a toast and hides the list; the progress bar is hidden in both
        // cases.
        if (tickets.size() == 0) {
            Toast.makeText(getApplicationContext(), "No found data", Toast.LENGTH_SHORT).show();
        }
        System.out.println("response size " + tickets.size());
        if (tickets.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(mAdapter);
            // Shows the new list through the search text typed so far (all rows when it is empty).
            mAdapter.getFilter().filter(mSearchEdittext.getText().toString());
        } else mRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccessFullTicketToken(String response) {
        // Saving the token means later launches skip the token request and ask for tickets
        // straight away.
        mySharedPref.setAccessToken(response);
        ticketPresenter.onGetTickets();
    }

    @Override
    public void onFailureTicket(Object error) {
        // The error is cast to String, so the presenter has to pass a message string.
        Toast.makeText(getApplicationContext(), (String) error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        // Reload the list after a new query was added
        if (URLs.isITEM_ADDED){
            // A fresh presenter is built for the reload, and the flag is cleared afterwards so
            // returning without adding anything does not fetch again.
            ticketPresenter= new DocumentPresenterImpl(this, getApplicationContext());
            ticketPresenter.onGetTickets();
            URLs.isITEM_ADDED = false;
        }
        super.onResume();
    }
}
