/*
 * Part of the replacement server (stubs/server): the tracking API's SMS commands. The user's SMS
 * templates come from the sms_templates table; a sent command is kept in sms_commands, one row per
 * device, with the SIM number it goes to.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommandApi {
    private CommandApi() {
    }

    static void register(ReplacementServer s) {
        s.route("/api/get_user_sms_templates", request -> {
            Map<String, Object> user = request.user();
            Map<String, Object> templates = new LinkedHashMap<>();
            templates.put("data", s.store.where("sms_templates", "user_id", user.get("id")));
            Map<String, Object> items = new LinkedHashMap<>();
            items.put("user_sms_templates", templates);
            return Map.of("status", 1, "items", items);
        });

        s.route("/api/send_sms_command", request -> {
            Map<String, Object> user = request.user();
            String message = request.required("message");
            List<String> ids = request.list("devices");
            if (ids.isEmpty()) throw new ReplacementServer.Refused(422, "The devices field is required.");
            List<Map<String, Object>> devices = new ArrayList<>();
            for (String id : ids) {
                Map<String, Object> device = s.store.find("devices", "id", id.trim());
                if (device == null || !String.valueOf(device.get("user_id")).equals(String.valueOf(user.get("id"))))
                    return Map.of("status", 0, "message", "Unknown device " + id);
                if (String.valueOf(device.get("sim_number")).trim().isEmpty())
                    return Map.of("status", 0, "message", device.get("name") + " has no SIM number");
                devices.add(device);
            }
            for (Map<String, Object> device : devices) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", s.store.nextId("sms_commands"));
                row.put("user_id", user.get("id"));
                row.put("device_id", device.get("id"));
                row.put("sim_number", device.get("sim_number"));
                row.put("message", message);
                row.put("time", System.currentTimeMillis());
                s.store.table("sms_commands").add(row);
            }
            return Map.of("status", 1);
        });
    }
}
