/*
 * Part of the replacement server (stubs/server): a device's trips (get_history) for playback and the
 * trip list. The device's stored track between from_date from_time and to_date to_time is cut into
 * trips: a trip starts when the device moves and ends on the point where it stops again (or at the
 * end of the window). Each trip gives its distance (km, great-circle sum), the time of its first
 * point and its points; a window with no movement gives no items.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HistoryApi {
    private HistoryApi() {
    }

    static void register(ReplacementServer s) {
        s.route("/api/get_history", request -> {
            Map<String, Object> user = request.user();
            Map<String, Object> device = s.store.find("devices", "id", request.required("device_id").trim());
            if (device == null || !String.valueOf(device.get("user_id")).equals(String.valueOf(user.get("id"))))
                throw new ReplacementServer.Refused(404, "Device not found");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setLenient(false);
            long from, to;
            try {
                from = format.parse(request.required("from_date") + " " + request.required("from_time")).getTime();
                to = format.parse(request.required("to_date") + " " + request.required("to_time")).getTime();
            } catch (ParseException e) {
                throw new ReplacementServer.Refused(422, "The dates must be yyyy-MM-dd HH:mm:ss.");
            }
            List<Object> trips = new ArrayList<>();
            List<Store.Point> trip = null;
            for (Store.Point p : s.store.track(((Number) device.get("id")).longValue(), from, to)) {
                if (trip == null && p.speed > 0) trip = new ArrayList<>();
                if (trip == null) continue;
                trip.add(p);
                if (p.speed == 0) {
                    trips.add(trip(trip, format));
                    trip = null;
                }
            }
            if (trip != null) trips.add(trip(trip, format));
            return Map.of("status", 1, "items", trips);
        });
    }

    private static Map<String, Object> trip(List<Store.Point> points, SimpleDateFormat format) {
        double km = 0;
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            Store.Point p = points.get(i);
            if (i > 0) km += Store.distanceKm(points.get(i - 1).lat, points.get(i - 1).lng, p.lat, p.lng);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("lat", p.lat);
            item.put("lng", p.lng);
            item.put("raw_time", format.format(new Date(p.time)));
            item.put("speed", p.speed);
            item.put("course", p.course);
            items.add(item);
        }
        Map<String, Object> trip = new LinkedHashMap<>();
        trip.put("distance", Math.round(km * 100) / 100.0);
        trip.put("raw_time", format.format(new Date(points.get(0).time)));
        trip.put("items", items);
        return trip;
    }
}
