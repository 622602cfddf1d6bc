/*
 * Stand-in for the routing library com.directions.route (Google-Directions-Android, not served by
 * any registry here): execute() asks the directions service the app's settings name
 * (URLs.DIRECTIONS_URL, answered here by the replacement server) for the routes from the first
 * waypoint to the last, and hands them to the RoutingListener on the main thread with the index of
 * the shortest (the smallest sum of its legs' distances).
 */
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.oblatix.carcopolo.util.URLs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

public class Routing extends AbstractRouting {
    private final Builder builder;

    private Routing(Builder builder) {
        this.builder = builder;
    }

    public void execute() {
        final RoutingListener listener = builder.listener;
        // Only the first and last waypoints are sent, so this stub drops any in between, whereas
        // the library passes them to the directions service as intermediate waypoints.
        LatLng from = builder.waypoints[0], to = builder.waypoints[builder.waypoints.length - 1];
        RequestParams params = new RequestParams();
        params.put("origin", from.latitude + "," + from.longitude);
        params.put("destination", to.latitude + "," + to.longitude);
        params.put("mode", builder.travelMode.name().toLowerCase(Locale.US));
        params.put("alternatives", String.valueOf(builder.alternativeRoutes));
        params.put("key", builder.key);
        listener.onRoutingStart();
        new AsyncHttpClient().get(URLs.DIRECTIONS_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ArrayList<Route> routes = new ArrayList<>();
                int shortest = 0;
                try {
                    JSONObject answer = new JSONObject(new String(responseBody));
                    if (!answer.getString("status").equals("OK")) {
                        listener.onRoutingFailure(new RouteException(answer.optString("error_message", answer.getString("status"))));
                        return;
                    }
                    JSONArray list = answer.getJSONArray("routes");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject route = list.getJSONObject(i);
                        long distance = 0;
                        JSONArray legs = route.getJSONArray("legs");
                        for (int k = 0; k < legs.length(); k++) {
                            distance += legs.getJSONObject(k).getJSONObject("distance").getLong("value");
                        }
                        routes.add(new Route(PolyUtil.decode(route.getJSONObject("overview_polyline").getString("points")), distance));
                        if (distance < routes.get(shortest).distanceValue) shortest = i;
                    }
                } catch (JSONException e) {
                    listener.onRoutingFailure(new RouteException(e.getMessage()));
                    return;
                }
                if (routes.isEmpty()) {
                    listener.onRoutingFailure(new RouteException("No route found."));
                } else {
                    listener.onRoutingSuccess(routes, shortest);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onRoutingFailure(new RouteException("Directions request failed: " + statusCode));
            }
        });
    }

    public static class Builder {
        private TravelMode travelMode = TravelMode.DRIVING;
        private RoutingListener listener;
        private boolean alternativeRoutes;
        private String key;
        private LatLng[] waypoints;

        public Builder travelMode(TravelMode travelMode) {
            this.travelMode = travelMode;
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder alternativeRoutes(boolean alternativeRoutes) {
            this.alternativeRoutes = alternativeRoutes;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder waypoints(LatLng... waypoints) {
            this.waypoints = waypoints;
            return this;
        }

        public Routing build() {
            return new Routing(this);
        }
    }
}
