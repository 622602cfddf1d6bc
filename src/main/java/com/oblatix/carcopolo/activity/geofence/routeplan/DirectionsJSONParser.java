/*
 * Flattens a directions JSON object in one pass. For each route, the decoded points of every step
 * of every leg are appended in order to a single list, so leg and step boundaries are lost. The
 * result holds one list per route, in the same order as "routes". No state is kept between calls.
 */
package com.oblatix.carcopolo.activity.geofence.routeplan;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a directions answer (routes → legs → steps, each step's encoded polyline) into one list
 * of points per route, each point a map with "lat" and "lng" as text.
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        // getJSONArray throws JSONException when "routes" is missing, so such a reply fails the
        // whole call. An empty "routes" array gives an empty result.
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    // PolyUtil.decode turns the encoded polyline text into LatLng points.
                    // Coordinates are kept as Double.toString text, e.g. 12.5 becomes "12.5", so
                    // readers must parse them back.
                    for (LatLng point : PolyUtil.decode(polyline)) {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("lat", Double.toString(point.latitude));
                        hm.put("lng", Double.toString(point.longitude));
                        path.add(hm);
                    }
                }
            }
            // A route whose legs hold no steps still adds an empty path, which keeps result
            // indexes aligned with "routes".
            routes.add(path);
        }
        return routes;
    }
}
