/*
 * Part of the replacement server (stubs/server): the tracking API's alert settings. An alert is kept
 * in the alerts table: its owner, name, type (overspeed, stop_duration, offline_duration,
 * idle_duration, geofence_in/_out/_inout), devices, geofences, notifications (from the
 * notifications[channel][key] form fields) and, for the value types, the value under the type's
 * own name. edit_alert_data lists the value types in the order the app reads them, each with the
 * alert's stored value as attributes[0].default.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AlertApi {
    /** The value types, in the order the alert lists read edit_alert_data's types[]. */
    private static final String[][] VALUE_TYPES = {
            {"overspeed", "Overspeed", "Speed (km/h)"},
            {"stop_duration", "Stop duration", "Duration (minutes)"},
            {"offline_duration", "Offline duration", "Duration (minutes)"},
            {"idle_duration", "Idle duration", "Duration (minutes)"}};
    private static final List<String> GEOFENCE_TYPES = List.of("geofence_in", "geofence_out", "geofence_inout");
    private static final Pattern NOTIFICATION = Pattern.compile("notifications\\[(\\w+)\\]\\[(\\w+)\\]");

    private AlertApi() {
    }

    static void register(ReplacementServer s) {
        s.route("/api/get_alerts", request -> {
            Map<String, Object> items = new LinkedHashMap<>();
            items.put("alerts", s.store.where("alerts", "user_id", request.user().get("id")));
            return Map.of("status", 1, "items", items);
        });

        s.route("/api/add_alert", request -> {
            Map<String, Object> alert = new LinkedHashMap<>();
            alert.put("id", s.store.nextId("alerts"));
            alert.put("user_id", request.user().get("id"));
            fill(s.store, alert, request);
            s.store.table("alerts").add(alert);
            return Map.of("status", 1, "id", alert.get("id"));
        });

        s.route("/api/edit_alert", request -> {
            Map<String, Object> alert = owned(s.store, request, "id");
            if (alert == null) return Map.of("status", 0, "message", "Alert not found");
            Map<String, Object> edited = new LinkedHashMap<>();
            edited.put("id", alert.get("id"));
            edited.put("user_id", alert.get("user_id"));
            fill(s.store, edited, request);
            alert.clear();
            alert.putAll(edited);
            return Map.of("status", 1, "id", alert.get("id"));
        });

        s.route("/api/destroy_alert", request -> {
            Map<String, Object> alert = owned(s.store, request, "alert_id");
            if (alert == null) return Map.of("status", 0, "message", "Alert not found");
            s.store.table("alerts").remove(alert);
            return Map.of("status", 1);
        });

        s.route("/api/edit_alert_data", request -> {
            Map<String, Object> alert = owned(s.store, request, "alert_id");
            if (alert == null) throw new ReplacementServer.Refused(404, "Alert not found");
            List<Object> types = new ArrayList<>();
            for (String[] t : VALUE_TYPES) {
                Map<String, Object> attribute = new LinkedHashMap<>();
                attribute.put("name", t[0]);
                attribute.put("title", t[2]);
                attribute.put("default", alert.getOrDefault(t[0], 0));
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("type", t[0]);
                type.put("title", t[1]);
                type.put("attributes", List.of(attribute));
                types.add(type);
            }
            return Map.of("status", 1, "item", alert, "types", types);
        });
    }

    /** The user's alert whose id is in the given param, or null. */
    private static Map<String, Object> owned(Store store, ReplacementServer.Request request, String param) {
        Object userId = request.user().get("id");
        Map<String, Object> alert = store.find("alerts", "id", request.intParam(param));
        return alert != null && String.valueOf(alert.get("user_id")).equals(String.valueOf(userId)) ? alert : null;
    }

    /** Sets the posted fields on the alert, refusing what the user doesn't own or a type lacks. */
    private static void fill(Store store, Map<String, Object> alert, ReplacementServer.Request request) {
        Object userId = alert.get("user_id");
        String type = request.required("type");
        alert.put("name", request.required("name"));
        alert.put("type", type);
        alert.put("active", request.param("active") == null ? 1 : request.intParam("active"));
        alert.put("devices", ids(store, "devices", request.list("devices"), userId));
        alert.put("geofences", ids(store, "geofences", request.list("geofences"), userId));
        if (((List<?>) alert.get("devices")).isEmpty()) throw new ReplacementServer.Refused(422, "The devices field is required.");
        boolean known = GEOFENCE_TYPES.contains(type);
        if (known && ((List<?>) alert.get("geofences")).isEmpty())
            throw new ReplacementServer.Refused(422, "The geofences field is required.");
        for (String[] t : VALUE_TYPES) {
            if (!t[0].equals(type)) continue;
            known = true;
            try {
                alert.put(type, Double.parseDouble(request.required(type).trim()));
            } catch (NumberFormatException e) {
                throw new ReplacementServer.Refused(422, "The " + type + " must be a number.");
            }
        }
        if (!known) throw new ReplacementServer.Refused(422, "Unknown alert type " + type);
        Map<String, Map<String, Object>> notifications = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            Matcher m = NOTIFICATION.matcher(e.getKey());
            if (!m.matches()) continue;
            String value = e.getValue();
            notifications.computeIfAbsent(m.group(1), k -> new LinkedHashMap<>())
                    .put(m.group(2), "true".equals(value) ? (Object) Boolean.TRUE : value);
        }
        alert.put("notifications", notifications);
    }

    /** The ids as numbers; each must name a row of the table that belongs to the user. */
    private static List<Long> ids(Store store, String table, List<String> values, Object userId) {
        List<Long> ids = new ArrayList<>();
        for (String value : values) {
            Map<String, Object> row = store.find(table, "id", value.trim());
            if (row == null || !String.valueOf(row.get("user_id")).equals(String.valueOf(userId)))
                throw new ReplacementServer.Refused(422, "Unknown " + table + " id " + value);
            ids.add(((Number) row.get("id")).longValue());
        }
        return ids;
    }
}
