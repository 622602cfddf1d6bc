/*
 * Part of the replacement server (stubs/server): the user's geofences on the tracking API
 * (get_geofences, add_geofence, edit_geofence, destroy_geofence). Each row of the "geofences" table
 * keeps its polygon as the app posts it: "coordinates" is the JSON text of [{"lat","lng"},...]
 * (reports read it for entries and exits). Route plans and parking geofences are geofences whose
 * names end in _route and _park.
 */
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer.Refused;
import stubserver.ReplacementServer.Request;

class GeofenceApi {
    private static final String API = "/api/";

    static void register(ReplacementServer s) {
        Store store = s.store;

        s.route(API + "get_geofences", request -> {
            List<Object> geofences = new ArrayList<>(store.where("geofences", "user_id", request.user().get("id")));
            return Map.of("status", 1, "items", Map.of("geofences", geofences));
        });

        s.route(API + "add_geofence", request -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", store.nextId("geofences"));
            row.put("user_id", request.user().get("id"));
            row.put("active", 1);
            row.put("created_at", now());
            fill(row, request);
            store.table("geofences").add(row);
            return Map.of("status", 1, "item", row);
        });

        s.route(API + "edit_geofence", request -> {
            Map<String, Object> row = owned(store, request, request.intParam("id"));
            fill(row, request);
            return Map.of("status", 1, "item", row);
        });

        s.route(API + "destroy_geofence", request -> {
            store.table("geofences").remove(owned(store, request, request.intParam("geofence_id")));
            return Map.of("status", 1);
        });
    }

    private static Map<String, Object> owned(Store store, Request request, int id) {
        Map<String, Object> row = store.find("geofences", "id", id);
        if (row == null || !String.valueOf(row.get("user_id")).equals(String.valueOf(request.user().get("id")))) {
            throw new Refused(404, "Geofence not found.");
        }
        return row;
    }

    /** The posted name and polygon (at least three points, each with a numeric lat and lng). */
    private static void fill(Map<String, Object> row, Request request) {
        String name = request.required("name");
        String polygon = request.required("polygon");
        Object points;
        try {
            points = Json.parse(polygon);
        } catch (RuntimeException e) {
            throw new Refused(422, "The polygon must be JSON.");
        }
        if (!(points instanceof List) || ((List<?>) points).size() < 3) throw new Refused(422, "The polygon needs at least 3 points.");
        for (Object point : (List<?>) points) {
            if (!(point instanceof Map) || !(((Map<?, ?>) point).get("lat") instanceof Number) || !(((Map<?, ?>) point).get("lng") instanceof Number)) {
                throw new Refused(422, "Each polygon point needs a lat and a lng.");
            }
        }
        String group = request.param("group_id");
        row.put("group_id", group == null || group.isEmpty() ? 0 : request.intParam("group_id"));
        row.put("name", name);
        row.put("type", request.param("type") == null ? "polygon" : request.param("type"));
        row.put("polygon_color", request.param("polygon_color"));
        row.put("coordinates", polygon);
        row.put("updated_at", now());
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
