/*
 * Part of the replacement server (stubs/server): the device list (get_devices). The user's groups
 * (device_groups), each with its devices as items: the stored fields, the status from the seed's
 * "online" (online = moving, offline, ack = parked, engine = idle), its type as additional_notes,
 * and the position and time of the device's latest track point; only a moving device reports that
 * point's speed.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DeviceApi {
    private static final Map<String, String> ICON_COLORS = Map.of("online", "green", "offline", "red", "ack", "blue", "engine", "yellow");

    static void register(ReplacementServer s) {
        s.route("/api/get_devices", request -> {
            Object userId = request.user().get("id");
            List<Object> groups = new ArrayList<>();
            for (Map<String, Object> group : s.store.where("device_groups", "user_id", userId)) {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> device : s.store.where("devices", "group_id", group.get("id"))) {
                    if (String.valueOf(device.get("user_id")).equals(String.valueOf(userId))) items.add(item(s.store, device));
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", group.get("id"));
                row.put("title", group.get("title"));
                row.put("items", items);
                groups.add(row);
            }
            return groups;
        });
    }

    private static Map<String, Object> item(Store store, Map<String, Object> device) {
        List<Store.Point> track = store.track(((Number) device.get("id")).longValue());
        Store.Point last = track.get(track.size() - 1);
        String online = (String) device.get("online");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", device.get("id"));
        item.put("name", device.get("name"));
        item.put("online", online);
        item.put("icon_color", ICON_COLORS.getOrDefault(online, "blue"));
        item.put("additional_notes", device.get("type"));
        item.put("sim_number", device.get("sim_number"));
        item.put("lat", last.lat);
        item.put("lng", last.lng);
        item.put("speed", "online".equals(online) ? last.speed : 0);
        item.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last.time)));
        item.put("sensors", device.get("sensors"));
        return item;
    }
}
