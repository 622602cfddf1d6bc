/*
 * Stand-in for the Places SDK's PlacesClient (see Places). Suggestions for a query come from the
 * place search of the Nominatim setting (URLs.NOMINATIM_URL, its /search beside /reverse; answered
 * here by the replacement server), asked at once, so the task is complete when it is handed back;
 * a suggestion's place id carries its position ("lat,lng"), which fetchPlace reads back. Answers
 * come through Tasks, as the real client's do.
 */
package com.google.android.libraries.places.api.net;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.oblatix.carcopolo.util.URLs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PlacesClient {

    public PlacesClient(Context context) {
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        try {
            String url = URLs.NOMINATIM_URL.replace("/reverse?", "/search?") + "&q=" + URLEncoder.encode(request.getQuery(), "UTF-8");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = new URL(url).openStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            JSONArray places = new JSONArray(body.toString("UTF-8"));
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                predictions.add(new AutocompletePrediction(place.getString("lat") + "," + place.getString("lon"),
                        place.optString("name"), place.optString("display_name")));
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
