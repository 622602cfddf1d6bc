/*
 * Lets the user pick a location and reports the choice back to the activity that started this one
 * through setResult. Typing in the search field filters a place-suggestion adapter shown in a
 * RecyclerView, and tapping a suggestion returns its latitude and longitude with RESULT_OK. Two
 * rows return the custom codes URLs.SET_ON_MAP and URLs.SET_MY_VEHICLE_LOCATION, and a saved-place
 * callback returns parsed coordinates. The back icon and the back key return RESULT_CANCELED.
 * Every exit hides the soft keyboard before calling finish().
 */
package com.oblatix.carcopolo.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.PlaceAutocompleteAdapter;
import com.oblatix.carcopolo.interfacepkg.SavedPlaceListener;
import com.oblatix.carcopolo.model.SavedAddress;
import com.oblatix.carcopolo.util.URLs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;

public class MylocationSearchActivity extends AppCompatActivity
        implements PlaceAutocompleteAdapter.ClickListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, View.OnClickListener, SavedPlaceListener {
    private static final LatLngBounds BOUNDS_BD = new LatLngBounds(
            new LatLng(22.269765, 89.063577), new LatLng(26.597042, 88.397942));
    ImageView imgBack;
    EditText mSearchEdittext;
    RecyclerView mRecyclerView;
    LinearLayout linearSetOnMap,linearVehicleLocation;
    LinearLayoutManager llm;
    TextView textVehicleLocation;
    /**
     * GoogleApiClient wraps a service connection to Google Play Services.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * The adapter for the RecyclerView showing place suggestions.
     */
    PlaceAutocompleteAdapter mAdapter;
    /**
     * Non-empty text is passed to the adapter's filter and makes the list visible. Empty text only
     * hides the list and does not refilter it. For example, typing "ab" filters by "ab" and shows
     * the list, and deleting back to "" hides it.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            if (!editable.toString().equals("")) {
                mAdapter.getFilter().filter(editable.toString());
                if (mRecyclerView.getVisibility() == View.GONE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mRecyclerView.getVisibility() == View.VISIBLE) {
                    mRecyclerView.setVisibility(View.GONE);
                }

            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, so the window setup comes first.
        // Below API 16 only the full-screen flag is set.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_mylocation_search);

        // Initialize the Places SDK.
        Places.initialize(this,getResources().getString(R.string.debug_key_2));

        // initComponent finds the views that initListener then attaches listeners to, so the two
        // calls must stay in this order.
        initGoogleAPIClient();
        initComponent();
        initListener();

    }

    @Override
    public void onClick(View v) {

        // Each branch sets a result before finishing, and the caller tells the three outcomes
        // apart by result code alone, because none of the intents carries extras.
        switch (v.getId()) {

            case R.id.imgBack:

                setResult(RESULT_CANCELED, new Intent());
                hideKeyboard();
                finish();

                break;
            case R.id.linearSetOnMap:

                Intent setOnMapIntent = new Intent();
                // A custom result code is used instead of RESULT_OK, so the caller can tell this
                // choice apart from a picked place.
                setResult(URLs.SET_ON_MAP, setOnMapIntent);
                hideKeyboard();
                finish();

                break;
            case R.id.linearVehicleLocation:
                Intent locationIntent = new Intent();
                setResult(URLs.SET_MY_VEHICLE_LOCATION, locationIntent);
                hideKeyboard();
                finish();
                break;
        }

    }

    private void initGoogleAPIClient() {
    }

    private void initComponent() {
        //Setup Recyclerview
        mRecyclerView = findViewById(R.id.list_search);
        mRecyclerView.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(llm);

        mSearchEdittext = (EditText) findViewById(R.id.search_et_main);
        mSearchEdittext.addTextChangedListener(filterTextWatcher);


        // Passing this as the click listener routes a tapped suggestion to click(Place).
        mAdapter = new PlaceAutocompleteAdapter(this);
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        imgBack = (ImageView) findViewById(R.id.imgBack);
        linearSetOnMap = findViewById(R.id.linearSetOnMap);
        linearVehicleLocation = findViewById(R.id.linearVehicleLocation);
        textVehicleLocation = findViewById(R.id.textVehicleLocation);

        // The label comes from the launching intent's "text" extra. If the extra is missing,
        // getStringExtra gives null and the TextView shows no text.
        textVehicleLocation.setText(getIntent().getStringExtra("text"));

    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        linearSetOnMap.setOnClickListener(this);
        linearVehicleLocation.setOnClickListener(this);
    }

    /**
     * Nothing happens when no view has focus, because the window token is taken from the focused
     * view.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Behaves the same as the back icon in onClick.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        hideKeyboard();
        finish();
    }

    /**
     * The result carries "pos" fixed at 1, plus "lat" and "lng" as doubles taken from the place's
     * LatLng.
     */
    @Override
    public void click(Place place) {

        Intent intent = new Intent();
        intent.putExtra("pos",1);
        intent.putExtra("lat",place.getLatLng().latitude);
        intent.putExtra("lng",place.getLatLng().longitude);
        setResult(RESULT_OK, intent);
        hideKeyboard();
        finish();

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        System.out.print("onConnectionFailed " + connectionResult.toString());
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        System.out.print("onConnectionFailed " + bundle.toString());
    }

    @Override
    public void onConnectionSuspended(int i) {
        System.out.print("onConnectionFailed " + i);
    }

    @Override
    public void onSavedPlaceClick(ArrayList<SavedAddress> list, int position) {
        // A null list is ignored. An out-of-range position throws inside the try and is swallowed.
        // The saved Strings go back as doubles, as in click().
        if (list != null) {
            try {
                Intent intent = new Intent();
                intent.putExtra("lat", Double.parseDouble(list.get(position).getLatitude()));
                intent.putExtra("lng", Double.parseDouble(list.get(position).getLongitude()));
                setResult(RESULT_OK, intent);
                hideKeyboard();
                finish();

            } catch (Exception e) {

            }

        }
    }
}
