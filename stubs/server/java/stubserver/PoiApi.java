/*
 * Part of the replacement server (stubs/server): the user's points of interest on the tracking API
 * (get_user_map_icons, add_map_icon, edit_map_icon, destroy_map_icon). Each row of the "map_icons"
 * table keeps its place as the app posts it: "coordinates" is the JSON text of {"lat","lng"}.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer.Refused;
import stubserver.ReplacementServer.Request;

/**
 * Map icons live in "map_icons", each row tied to the session user; edit and destroy go through
 * owned, which gives 404 alike for a missing row and for another user's row.
 */
class PoiApi {
    static void register(ReplacementServer s) {
        Store store = s.store;

        s.route("/api/get_user_map_icons", request -> {
            List<Object> icons = new ArrayList<>(store.where("map_icons", "user_id", request.user().get("id")));
            return Map.of("status", 1, "items", Map.of("mapIcons", icons));
        });

        s.route("/api/add_map_icon", request -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", store.nextId("map_icons"));
            row.put("user_id", request.user().get("id"));
            row.put("map_icon_id", request.intParam("map_icon_id"));
            row.put("description", request.param("description"));
            fill(row, request);
            store.table("map_icons").add(row);
            return Map.of("status", 1, "item", row);
        });

        s.route("/api/edit_map_icon", request -> {
            Map<String, Object> row = owned(store, request, request.intParam("id"));
            // Edit changes only name and coordinates; map_icon_id and description stay as they
            // were added.
            fill(row, request);
            return Map.of("status", 1, "item", row);
        });

        s.route("/api/destroy_map_icon", request -> {
            store.table("map_icons").remove(owned(store, request, request.intParam("id")));
            return Map.of("status", 1);
        });
    }

    private static Map<String, Object> owned(Store store, Request request, int id) {
        Map<String, Object> row = store.find("map_icons", "id", id);
        if (row == null || !String.valueOf(row.get("user_id")).equals(String.valueOf(request.user().get("id")))) {
            throw new Refused(404, "Point of interest not found.");
        }
        return row;
    }

    /** The posted name and place ({"lat","lng"}, both numbers). */
    private static void fill(Map<String, Object> row, Request request) {
        String name = request.required("name");
        String coordinates = request.required("coordinates");
        Object place;
        try {
            place = Json.parse(coordinates);
        } catch (RuntimeException e) {
            throw new Refused(422, "The coordinates must be JSON.");
        }
        if (!(place instanceof Map) || !(((Map<?, ?>) place).get("lat") instanceof Number) || !(((Map<?, ?>) place).get("lng") instanceof Number)) {
            throw new Refused(422, "The coordinates need a lat and a lng.");
        }
        row.put("name", name);
        row.put("coordinates", coordinates);
    }
}
