/*
 * Part of the replacement server (stubs/server): the events of one device (device_id) or of all the
 * user's devices (get_events), newest first. They are found on each device's stored track by the
 * user's active alerts naming the device (AlertApi's alerts table): overspeed where the speed passes
 * the alert's value, stop_duration where the device has stood still that many minutes,
 * offline_duration where the track falls silent that long, and zone_in / zone_out where it enters
 * or leaves one of the alert's geofences (point in polygon). The tracks carry no ignition, so
 * idle_duration alerts find nothing.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Store.Point;

class EventApi {
    static void register(ReplacementServer s) {
        s.route("/api/get_events", request -> {
            Object userId = request.user().get("id");
            List<Map<String, Object>> devices = s.store.where("devices", "user_id", userId);
            if (request.param("device_id") != null) {
                devices = List.of(s.store.find("devices", "id", request.intParam("device_id")));
                if (devices.get(0) == null || !String.valueOf(devices.get(0).get("user_id")).equals(String.valueOf(userId)))
                    throw new ReplacementServer.Refused(404, "Device not found.");
            }
            List<Map<String, Object>> events = new ArrayList<>();
            for (Map<String, Object> device : devices) {
                long deviceId = ((Number) device.get("id")).longValue();
                for (Map<String, Object> alert : s.store.where("alerts", "user_id", userId)) {
                    boolean active = !"0".equals(String.valueOf(alert.get("active")));
                    if (active && ((List<?>) alert.get("devices")).contains(deviceId))
                        events(s.store, alert, device, s.store.track(deviceId), events);
                }
            }
            events.sort(Comparator.comparing((Map<String, Object> e) -> (Long) e.get("at")).reversed());
            for (Map<String, Object> event : events) event.remove("at");
            Map<String, Object> items = new LinkedHashMap<>();
            items.put("data", events);
            return Map.of("status", 1, "items", items);
        });
    }

    private static void events(Store store, Map<String, Object> alert, Map<String, Object> device, List<Point> track,
                               List<Map<String, Object>> events) {
        String type = (String) alert.get("type");
        double value = alert.get(type) instanceof Number ? ((Number) alert.get(type)).doubleValue() : 0;
        long minutes = Math.round(value) * 60_000L;
        for (int i = 0; i < track.size(); i++) {
            Point p = track.get(i), before = i > 0 ? track.get(i - 1) : null;
            if (type.equals("overspeed") && p.speed > value && (before == null || before.speed <= value)) {
                events.add(event(alert, device, type, String.format(Locale.US, "%.0f km/h", p.speed), p, p.time));
            } else if (type.equals("stop_duration") && p.speed == 0 && (before == null || before.speed > 0)) {
                int end = i;
                while (end + 1 < track.size() && track.get(end + 1).speed == 0) end++;
                long until = end + 1 < track.size() ? track.get(end + 1).time : track.get(end).time;
                if (until - p.time >= minutes) events.add(event(alert, device, type, Math.round(value) + " min", p, p.time + minutes));
            } else if (type.equals("offline_duration") && before != null && p.time - before.time > minutes) {
                events.add(event(alert, device, type, Math.round(value) + " min", before, before.time + minutes));
            }
        }
        if (!type.startsWith("geofence_")) return;
        for (Object id : (List<?>) alert.get("geofences")) {
            Map<String, Object> geofence = store.find("geofences", "id", id);
            if (geofence == null) continue;
            List<?> polygon = (List<?>) Json.parse((String) geofence.get("coordinates"));
            Boolean wasInside = null;
            for (Point p : track) {
                boolean inside = inside(polygon, p.lat, p.lng);
                if (wasInside != null && inside != wasInside && (type.equals("geofence_inout") || type.equals(inside ? "geofence_in" : "geofence_out"))) {
                    events.add(event(alert, device, inside ? "zone_in" : "zone_out", (String) geofence.get("name"), p, p.time));
                }
                wasInside = inside;
            }
        }
    }

    private static Map<String, Object> event(Map<String, Object> alert, Map<String, Object> device, String type, String detail,
                                             Point p, long time) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("alert_id", alert.get("id"));
        event.put("device_id", device.get("id"));
        event.put("type", type);
        event.put("name", alert.get("name"));
        event.put("detail", detail);
        event.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        event.put("address", String.format(Locale.US, "%.5f %s, %.5f %s", Math.abs(p.lat), p.lat < 0 ? "S" : "N", Math.abs(p.lng), p.lng < 0 ? "W" : "E"));
        event.put("latitude", p.lat);
        event.put("longitude", p.lng);
        event.put("speed", p.speed);
        event.put("altitude", 0);
        event.put("device_name", device.get("name"));
        event.put("at", time);
        return event;
    }

    /** Ray casting over the polygon's [{"lat","lng"},...] corners. */
    private static boolean inside(List<?> polygon, double lat, double lng) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double latI = number(polygon.get(i), "lat"), lngI = number(polygon.get(i), "lng");
            double latJ = number(polygon.get(j), "lat"), lngJ = number(polygon.get(j), "lng");
            if ((latI > lat) != (latJ > lat) && lng < (lngJ - lngI) * (lat - latI) / (latJ - latI) + lngI) inside = !inside;
        }
        return inside;
    }

    private static double number(Object point, String key) {
        return ((Number) ((Map<?, ?>) point).get(key)).doubleValue();
    }
}
