/*
 * Part of the replacement server (stubs/server): the report types and the reports on the vendor API
 * (URLs.BTRAC_BASE_URL), computed for one device and window [date_from, date_to] from its stored
 * track. A point's speed holds until the next point. Overspeed: runs above the posted speed_limit;
 * stops: runs at speed 0 (with the device's driver); trips: runs above 0; offline: silences longer
 * than OFFLINE_AFTER (up to the window's end, or now); geofence visits: runs inside the polygon (ray
 * casting). The tracks carry no ignition, so the engine counts as on while moving (no idle time).
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.ReplacementServer.Refused;
import stubserver.ReplacementServer.Request;
import stubserver.Store.Point;

/**
 * Computes each report from the device's stored track in the requested window, after checking that
 * the device belongs to the session user; runs splits the track into stretches where a condition
 * holds, and most reports turn each stretch into one row of formatted dates, durations and
 * distances.
 */
public class ReportApi {
    static final long OFFLINE_AFTER = 15 * 60_000L;

    static void register(ReplacementServer s) {
        Store store = s.store;

        s.route("/api/v1/get_custom_report_types", request -> {
            request.user();
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> type : store.table("report_types")) types.add(Map.of("id", type.get("id"), "title", type.get("title")));
            return Map.of("data", types);
        });

        s.route("/api/v1/get_custom_reports", request -> {
            Map<String, Object> user = request.user();
            Map<String, Object> device = store.find("devices", "id", request.intParam("device_id"));
            if (device == null || !String.valueOf(device.get("user_id")).equals(String.valueOf(user.get("id")))) {
                throw new Refused(404, "Device not found.");
            }
            long id = ((Number) device.get("id")).longValue(), from = time(request, "date_from"), to = time(request, "date_to");
            List<Point> track = store.track(id, from, to);
            // Only these seven type numbers are answered; any other is refused with 422.
            switch (request.intParam("type")) {
                case 1: return Map.of("data", general(track));
                case 4: return Map.of("data", trips(track));
                case 5: return Map.of("data", overspeeds(track, request.intParam("speed_limit")));
                case 7: return Map.of("data", visits(store, user, request.required("geofence_id"), track));
                case 38: return Map.of("data", offline(store, device, track, Math.min(to, System.currentTimeMillis())));
                case 40: return Map.of("data", stops(track, store.find("drivers", "device_id", id)));
                case 49: return Map.of("data", days(track));
                default: throw new Refused(422, "Unknown report type.");
            }
        });
    }

    private static long time(Request request, String name) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(request.required(name)).getTime();
        } catch (ParseException e) {
            throw new Refused(422, "The " + name + " does not match the format Y-m-d H:i:s.");
        }
    }

    /** Runs of points meeting the condition: {first index, index where it ends} (the end is the
     * first point after it that doesn't, or the last point). */
    static List<int[]> runs(List<Point> track, Predicate<Point> condition) {
        List<int[]> runs = new ArrayList<>();
        // A run can start only before the last point, and it ends on the first point failing the
        // condition or on the last point, so run[1] is always past run[0]; for speeds 0, 30, 40, 0
        // with speed > 0 this gives {1, 3}.
        for (int i = 0; i < track.size() - 1; i++) {
            if (!condition.test(track.get(i))) continue;
            int first = i;
            while (i < track.size() - 1 && condition.test(track.get(i))) i++;
            runs.add(new int[]{first, i});
        }
        return runs;
    }

    private static double km(List<Point> track, int first, int end) {
        double km = 0;
        for (int i = first; i < end; i++) km += Store.distanceKm(track.get(i).lat, track.get(i).lng, track.get(i + 1).lat, track.get(i + 1).lng);
        return km;
    }

    private static long span(List<Point> track, int[] run) {
        return track.get(run[1]).time - track.get(run[0]).time;
    }

    private static Map<String, Object> general(List<Point> track) {
        long move = 0, stop = 0;
        double top = 0;
        for (int[] run : runs(track, p -> p.speed > 0)) move += span(track, run);
        for (int[] run : runs(track, p -> p.speed == 0)) stop += span(track, run);
        for (Point p : track) top = Math.max(top, p.speed);
        double length = km(track, 0, track.size() - 1);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Route_start", track.isEmpty() ? "" : date(track.get(0).time));
        row.put("Route_end", track.isEmpty() ? "" : date(track.get(track.size() - 1).time));
        row.put("Route_length", distance(length));
        row.put("Move_duration", duration(move));
        row.put("Stop_duration", duration(stop));
        row.put("Top_speed", Math.round(top) + " kph");
        row.put("Average_speed", String.format(Locale.US, "%.1f kph", move == 0 ? 0 : length / (move / 3600_000.0)));
        return row;
    }

    private static List<Object> trips(List<Point> track) {
        List<Object> rows = new ArrayList<>();
        for (int[] run : runs(track, p -> p.speed > 0)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("date", date(track.get(run[0]).time));
            row.put("duration", duration(span(track, run)));
            row.put("route_length", distance(km(track, run[0], run[1])));
            row.put("position_a", position(track.get(run[0])));
            row.put("position_b", position(track.get(run[1])));
            rows.add(row);
        }
        return rows;
    }

    private static List<Object> overspeeds(List<Point> track, double limit) {
        List<Object> rows = new ArrayList<>();
        for (int[] run : runs(track, p -> p.speed > limit)) {
            double top = 0, sum = 0;
            for (int i = run[0]; i < run[1]; i++) {
                top = Math.max(top, track.get(i).speed);
                sum += track.get(i).speed;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("start", date(track.get(run[0]).time));
            row.put("end", date(track.get(run[1]).time));
            row.put("duration", duration(span(track, run)));
            row.put("top_speed", Math.round(top) + " kph");
            row.put("average_speed", String.format(Locale.US, "%.1f kph", sum / (run[1] - run[0])));
            row.put("position", position(track.get(run[0])));
            rows.add(row);
        }
        return rows;
    }

    private static List<Object> stops(List<Point> track, Map<String, Object> driver) {
        List<Object> rows = new ArrayList<>();
        for (int[] run : runs(track, p -> p.speed == 0)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("start", date(track.get(run[0]).time));
            row.put("end", date(track.get(run[1]).time));
            row.put("duration", duration(span(track, run)));
            row.put("engine_idle", duration(0));
            row.put("driver", driver == null ? "-" : driver.get("name"));
            row.put("stop_position", position(track.get(run[0])));
            rows.add(row);
        }
        return rows;
    }

    /** One row per day with positions (segments count on the day they start), then the totals row. */
    private static List<Object> days(List<Point> track) {
        Map<String, long[]> times = new LinkedHashMap<>(); // day: {moving, stopped}
        Map<String, Double> kms = new LinkedHashMap<>();
        for (int i = 0; i < track.size() - 1; i++) {
            String day = new SimpleDateFormat("dd-MM-yyyy").format(new Date(track.get(i).time));
            times.computeIfAbsent(day, d -> new long[2])[track.get(i).speed > 0 ? 0 : 1] += track.get(i + 1).time - track.get(i).time;
            kms.merge(day, km(track, i, i + 1), Double::sum);
        }
        List<Object> rows = new ArrayList<>();
        long[] total = new long[2];
        for (String day : times.keySet()) {
            long[] t = times.get(day);
            rows.add(day(day, t, kms.get(day)));
            total[0] += t[0];
            total[1] += t[1];
        }
        if (!rows.isEmpty()) rows.add(day("", total, km(track, 0, track.size() - 1)));
        return rows;
    }

    private static Map<String, Object> day(String date, long[] times, double km) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("date", date);
        row.put("stop_duration", duration(times[1]));
        row.put("idle_duration", duration(0));
        row.put("engine_work", duration(times[0]));
        row.put("engine_hours", String.format(Locale.US, "%.2f h", times[0] / 3600_000.0));
        row.put("travel_time", duration(times[0]));
        row.put("distance_travelled", distance(km));
        return row;
    }

    /** Silences longer than OFFLINE_AFTER: between two positions, or from the last one to the end. */
    private static List<Object> offline(Store store, Map<String, Object> device, List<Point> track, long end) {
        List<Point> all = store.track(((Number) device.get("id")).longValue());
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < track.size(); i++) {
            Point last = track.get(i);
            Point next = i + 1 < track.size() ? track.get(i + 1) : null;
            long silence = (next == null ? end : next.time) - last.time;
            if (silence <= OFFLINE_AFTER) continue;
            double odometer = 0;
            long moving = 0;
            // Odometer and engine hours add up the device's whole stored track, not just the
            // window, as far as the last position before the silence.
            for (int j = 0; j + 1 < all.size() && all.get(j + 1).time <= last.time; j++) {
                odometer += km(all, j, j + 1);
                if (all.get(j).speed > 0) moving += all.get(j + 1).time - all.get(j).time;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("device", device.get("name"));
            row.put("time", date(last.time));
            row.put("speed", Math.round(last.speed) + " kph");
            // Altitude is always reported as 0 m; only speed and course come from the point.
            row.put("altitude", "0 m");
            row.put("angle", Math.round(last.course) + "°");
            row.put("duration", duration(silence));
            row.put("distance", distance(next == null ? 0 : km(track, i, i + 1)));
            row.put("odometer", distance(odometer));
            row.put("engine_hours", String.format(Locale.US, "%.2f h", moving / 3600_000.0));
            rows.add(row);
        }
        return rows;
    }

    /** Each visit of the named geofences (ids "1,2"), in the order they began. */
    @SuppressWarnings("unchecked")
    private static List<Object> visits(Store store, Map<String, Object> user, String ids, List<Point> track) {
        List<Object[]> visits = new ArrayList<>(); // {start time, row}
        for (String id : ids.split(",")) {
            Map<String, Object> fence = store.find("geofences", "id", id.trim());
            if (fence == null || !String.valueOf(fence.get("user_id")).equals(String.valueOf(user.get("id")))) continue;
            List<Map<String, Object>> polygon = (List<Map<String, Object>>) Json.parse((String) fence.get("coordinates"));
            for (int[] run : runs(track, p -> inside(polygon, p))) {
                // A run that ends on the track's last point while still inside has not left, so
                // its zone_out stays empty.
                boolean left = !inside(polygon, track.get(run[1]));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("zone_in", date(track.get(run[0]).time));
                row.put("zone_out", left ? date(track.get(run[1]).time) : "");
                row.put("duration", duration(span(track, run)));
                row.put("geofence_name", fence.get("name"));
                row.put("position", position(track.get(run[0])));
                visits.add(new Object[]{track.get(run[0]).time, row});
            }
        }
        visits.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
        List<Object> rows = new ArrayList<>();
        for (Object[] visit : visits) rows.add(visit[1]);
        return rows;
    }

    /** Whether the point lies inside the polygon [{lat, lng}…] (ray casting). */
    static boolean inside(List<Map<String, Object>> polygon, Point p) {
        boolean inside = false;
        // j trails i by one vertex and wraps to the last one, so each edge is tested once; an edge
        // that spans the point's latitude and lies east of the point flips inside.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double lat1 = ((Number) polygon.get(i).get("lat")).doubleValue(), lng1 = ((Number) polygon.get(i).get("lng")).doubleValue();
            double lat2 = ((Number) polygon.get(j).get("lat")).doubleValue(), lng2 = ((Number) polygon.get(j).get("lng")).doubleValue();
            if ((lat1 > p.lat) != (lat2 > p.lat) && p.lng < (lng2 - lng1) * (p.lat - lat1) / (lat2 - lat1) + lng1) inside = !inside;
        }
        return inside;
    }

    private static String date(long time) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(time));
    }

    /** "3min 52s", with hours in front from one hour on ("1h 5min 0s"). */
    private static String duration(long millis) {
        long s = millis / 1000;
        return (s >= 3600 ? s / 3600 + "h " : "") + s % 3600 / 60 + "min " + s % 60 + "s";
    }

    private static String distance(double km) {
        return String.format(Locale.US, "%.2f Km", km);
    }

    private static String position(Point p) {
        return String.format(Locale.US, "%.6f,%.6f", p.lat, p.lng);
    }
}
