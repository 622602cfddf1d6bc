/*
 * Once getMapAsync delivers the map, it is styled and given a click listener. Each tap replaces
 * any earlier marker and stores the point in latLng, so only the last tap counts. Done refuses to
 * return until a point exists. The "address" text is not a looked-up address but the coordinates
 * as formatted by address().
 */
package com.oblatix.carcopolo.activity.maintenance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oblatix.carcopolo.R;

import java.util.Locale;

/**
 * A map to pick the place of a maintenance: a tap marks the point, Done hands it back to
 * AddMaintenanceActivity as "Latlng" with its text as "address".
 */
public class SelectLocationActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Null until the first map tap; Done checks it.
     */
    LatLng latLng;
    TextView textAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        textAddress = findViewById(R.id.textAddress);
        findViewById(R.id.home_icon).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                latLng = point;
                // clear() removes the previous marker and anything else drawn, so a single marker
                // remains.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().position(point));
                textAddress.setText(address(point.latitude, point.longitude));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_icon:
                finish();
                break;
            case R.id.btnDone:
                if (latLng == null) {
                    Toast.makeText(getApplicationContext(), "Tap the map to pick a location", Toast.LENGTH_LONG).show();
                    return;
                }
                // The result carries both the LatLng and its text. RESULT_OK is sent only on this
                // path, so leaving by the home icon returns no point.
                setResult(RESULT_OK, new Intent().putExtra("Latlng", latLng).putExtra("address", address(latLng.latitude, latLng.longitude)));
                finish();
                break;
        }
    }

    /** The text of a picked point. */
    public static String address(double latitude, double longitude) {
        // Locale.US keeps a dot as the decimal separator whatever the device language. Six
        // decimals are shown, e.g. 12.3456789 and 77.1 give "12.345679, 77.100000".
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }
}
