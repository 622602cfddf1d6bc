/*
 * Stand-in for the Places SDK's PlacesClient (see Places). Suggestions for a query come from the
 * platform geocoder (android.location.Geocoder, the phone's own geocoding service) by name; a
 * suggestion's place id carries its position ("lat,lng"), which fetchPlace reads back. Answers
 * come through Tasks, as the real client's do.
 */
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;

public class PlacesClient {
    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        try {
            List<Address> addresses = new Geocoder(context).getFromLocationName(request.getQuery(), 5);
            for (Address address : addresses == null ? new ArrayList<Address>() : addresses) {
                if (!address.hasLatitude() || !address.hasLongitude()) continue;
                predictions.add(new AutocompletePrediction(address.getLatitude() + "," + address.getLongitude(),
                        address.getFeatureName(), address.getAddressLine(0)));
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        String[] position = request.getPlaceId().split(",");
        if (position.length != 2) return Tasks.forException(new IllegalArgumentException("Unknown place " + request.getPlaceId()));
        LatLng latLng = new LatLng(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
        return Tasks.forResult(new FetchPlaceResponse(new Place(latLng)));
    }
}
