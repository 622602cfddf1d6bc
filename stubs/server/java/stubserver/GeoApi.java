/*
 * Part of the replacement server (stubs/server): the map services the app calls beside the
 * tracking API. /reverse stands in for Nominatim's reverse geocoding (URLs.NOMINATIM_URL): a plain
 * geocoder whose display_name is made from the point itself; /search for its place search: the
 * seeded places whose name holds the query q, with name, display_name, lat and lon. /maps/api/directions/json stands in
 * for Google Directions (URLs.DIRECTIONS_URL): between origin and destination a straight route
 * and, with alternatives=true, a dog-leg by the corner at the destination's latitude and the
 * origin's longitude; each with encoded polylines, distance (great-circle) and duration (30 km/h).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.ReplacementServer.Refused;
import stubserver.ReplacementServer.Request;

class GeoApi {
    private static final double KMH = 30;

    static void register(ReplacementServer s) {
        s.route("/reverse", request -> {
            double lat = number(request, "lat"), lon = number(request, "lon");
            Map<String, Object> place = new LinkedHashMap<>();
            place.put("lat", String.valueOf(lat));
            place.put("lon", String.valueOf(lon));
            place.put("display_name", String.format(Locale.US, "%.5f %s, %.5f %s",
                    Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E"));
            return place;
        });

        s.route("/search", request -> {
            String query = request.required("q").trim().toLowerCase(Locale.ROOT);
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> place : s.store.table("places")) {
                if (!String.valueOf(place.get("name")).toLowerCase(Locale.ROOT).contains(query)) continue;
                Map<String, Object> result = new LinkedHashMap<>(place);
                result.put("lat", String.valueOf(place.get("lat")));
                result.put("lon", String.valueOf(place.get("lon")));
                found.add(result);
            }
            return found;
        });

        s.route("/maps/api/directions/json", request -> {
            double[] origin = point(request, "origin"), destination = point(request, "destination");
            List<Object> routes = new ArrayList<>();
            routes.add(route("Straight", List.of(origin, destination)));
            if ("true".equals(request.param("alternatives"))) {
                routes.add(route("Dog-leg", List.of(origin, new double[]{destination[0], origin[1]}, destination)));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", "OK");
            answer.put("routes", routes);
            return answer;
        });
    }

    /** One route through the corners: a step per side, each side cut into ten pieces. */
    private static Map<String, Object> route(String summary, List<double[]> corners) {
        List<Object> steps = new ArrayList<>();
        List<double[]> all = new ArrayList<>();
        double metres = 0;
        for (int i = 1; i < corners.size(); i++) {
            double[] from = corners.get(i - 1), to = corners.get(i);
            List<double[]> side = new ArrayList<>();
            for (int k = 0; k <= 10; k++) {
                side.add(new double[]{from[0] + (to[0] - from[0]) * k / 10, from[1] + (to[1] - from[1]) * k / 10});
            }
            double length = Store.distanceKm(from[0], from[1], to[0], to[1]) * 1000;
            metres += length;
            Map<String, Object> step = leg(from, to, length);
            step.put("polyline", Map.of("points", encode(side)));
            step.put("travel_mode", "DRIVING");
            steps.add(step);
            all.addAll(side);
        }
        Map<String, Object> leg = leg(corners.get(0), corners.get(corners.size() - 1), metres);
        leg.put("steps", steps);
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("summary", summary);
        route.put("legs", List.of(leg));
        route.put("overview_polyline", Map.of("points", encode(all)));
        return route;
    }

    private static Map<String, Object> leg(double[] from, double[] to, double metres) {
        long seconds = Math.round(metres / 1000 / KMH * 3600);
        Map<String, Object> leg = new LinkedHashMap<>();
        leg.put("distance", Map.of("text", String.format(Locale.US, "%.1f km", metres / 1000), "value", Math.round(metres)));
        leg.put("duration", Map.of("text", Math.max(1, Math.round(seconds / 60.0)) + " mins", "value", seconds));
        leg.put("start_location", Map.of("lat", from[0], "lng", from[1]));
        leg.put("end_location", Map.of("lat", to[0], "lng", to[1]));
        return leg;
    }

    /** The encoded polyline format: each coordinate's change in 1e-5 degrees, in 5-bit chunks. */
    private static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long value, StringBuilder out) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    private static double[] point(Request request, String name) {
        String[] parts = request.required(name).split(",");
        if (parts.length != 2) throw new Refused(400, "The " + name + " must be lat,lng.");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            throw new Refused(400, "The " + name + " must be lat,lng.");
        }
    }

    private static double number(Request request, String name) {
        try {
            return Double.parseDouble(request.required(name));
        } catch (NumberFormatException e) {
            throw new Refused(400, "The " + name + " must be a number.");
        }
    }
}
