/*
 * Part of the replacement server (stubs/server): its in-memory data. Tables come from seed.json;
 * position tracks are generated from a fixed seed relative to today, so that today, yesterday and
 * the last two weeks have trips (each day: home → place → home, twice, parked in between).
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {
    public static final int TRACK_DAYS = 14;

    /** The tables of seed.json by name, each a list of rows. */
    public final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** Live sessions: user_api_hash to user row. */
    public final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private final Map<Long, List<Point>> tracks = new HashMap<>();

    /** One position of a device. */
    public static class Point {
        public final long time;
        public final double lat, lng, speed, course;

        Point(long time, double lat, double lng, double speed, double course) {
            this.time = time;
            this.lat = lat;
            this.lng = lng;
            this.speed = speed;
            this.course = course;
        }
    }

    @SuppressWarnings("unchecked")
    public static Store seeded() throws IOException {
        Store store = new Store();
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            Map<String, Object> seed = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> e : seed.entrySet()) {
                store.tables.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
            }
        }
        return store;
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The row of a table whose column equals the value (compared as text), or null. */
    public Map<String, Object> find(String table, String column, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(column)).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    /** The rows of a table whose column equals the value (compared as text). */
    public List<Map<String, Object>> where(String table, String column, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(column)).equals(String.valueOf(value))) rows.add(row);
        }
        return rows;
    }

    public long nextId(String table) {
        long max = 0;
        for (Map<String, Object> row : table(table)) max = Math.max(max, ((Number) row.get("id")).longValue());
        return max + 1;
    }

    public String newSession(Map<String, Object> user) {
        String hash = UUID.randomUUID().toString().replace("-", "");
        sessions.put(hash, user);
        return hash;
    }

    /** The device's positions up to now, oldest first. */
    public synchronized List<Point> track(long deviceId) {
        return tracks.computeIfAbsent(deviceId, id -> generate(find("devices", "id", id)));
    }

    /** The device's positions with from <= time <= to (epoch milliseconds). */
    public List<Point> track(long deviceId, long from, long to) {
        List<Point> points = new ArrayList<>();
        for (Point p : track(deviceId)) {
            if (p.time >= from && p.time <= to) points.add(p);
        }
        return points;
    }

    /** Great-circle distance in kilometres. */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<Point> generate(Map<String, Object> device) {
        List<Point> points = new ArrayList<>();
        if (device == null) return points;
        long id = ((Number) device.get("id")).longValue();
        Random random = new Random(1000 + id);
        double homeLat = ((Number) device.get("lat")).doubleValue(), homeLng = ((Number) device.get("lng")).doubleValue();
        long now = System.currentTimeMillis();
        LocalDate today = LocalDate.now();
        int[] startMinutes = {20, 8 * 60, 13 * 60, 18 * 60};
        for (int day = TRACK_DAYS - 1; day >= 0; day--) {
            long midnight = today.minusDays(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            double lat = homeLat, lng = homeLng;
            double placeLat = homeLat, placeLng = homeLng;
            long time = midnight;
            for (int trip = 0; trip < startMinutes.length; trip++) {
                long start = midnight + (startMinutes[trip] + random.nextInt(40)) * 60_000L;
                // Today's first trip is under way by now, whatever the hour, so today always has data.
                if (day == 0 && trip == 0) start = Math.max(midnight, Math.min(start, now - 45 * 60_000L));
                for (; time < start; time += 15 * 60_000L) points.add(new Point(time, lat, lng, 0, 0));
                time = start;
                double toLat, toLng;
                if (trip % 2 == 0) {
                    double bearing = random.nextDouble() * 2 * Math.PI, km = 3 + random.nextDouble() * 10;
                    placeLat = homeLat + km / 111.0 * Math.cos(bearing);
                    placeLng = homeLng + km / (111.0 * Math.cos(Math.toRadians(homeLat))) * Math.sin(bearing);
                    toLat = placeLat;
                    toLng = placeLng;
                } else {
                    toLat = homeLat;
                    toLng = homeLng;
                }
                while (true) {
                    double left = distanceKm(lat, lng, toLat, toLng);
                    double speed = 25 + random.nextInt(70);
                    double step = speed / 60.0;
                    double course = (Math.toDegrees(Math.atan2(toLng - lng, toLat - lat)) + 360) % 360;
                    points.add(new Point(time, lat, lng, left < 0.01 ? 0 : speed, course));
                    time += 60_000L;
                    if (left <= step) {
                        lat = toLat;
                        lng = toLng;
                        points.add(new Point(time, lat, lng, 0, course));
                        break;
                    }
                    lat += (toLat - lat) * step / left;
                    lng += (toLng - lng) * step / left;
                }
            }
            for (long end = midnight + 24 * 3600_000L; time < end; time += 15 * 60_000L) points.add(new Point(time, lat, lng, 0, 0));
        }
        points.removeIf(p -> p.time > now);
        return points;
    }
}
