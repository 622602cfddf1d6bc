/*
 * Part of the replacement server (stubs/server): the user's drivers (the drivers table), each
 * driving one of the user's own vehicles or, made elsewhere, none yet (no device object in the
 * list). A driver saved as current becomes its vehicle's
 * current_driver_id; it stops being so when it is saved as not current, moved or deleted.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer.Refused;
import stubserver.ReplacementServer.Request;

class DriverApi {
    static void register(ReplacementServer s) {
        Store store = s.store;
        s.route("/api/get_user_drivers", request -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> driver : store.where("drivers", "user_id", request.user().get("id"))) {
                Map<String, Object> vehicle = store.find("devices", "id", driver.get("device_id"));
                if (vehicle == null) {
                    data.add(driver);
                    continue;
                }
                Map<String, Object> device = new LinkedHashMap<>();
                device.put("name", vehicle.get("name"));
                device.put("current_driver_id", vehicle.get("current_driver_id"));
                Map<String, Object> row = new LinkedHashMap<>(driver);
                row.put("device", device);
                data.add(row);
            }
            return Map.of("status", 1, "items", Map.of("drivers", Map.of("data", data)));
        });

        s.route("/api/add_user_driver", request -> {
            Map<String, Object> user = request.user();
            Map<String, Object> driver = new LinkedHashMap<>();
            driver.put("id", store.nextId("drivers"));
            driver.put("user_id", user.get("id"));
            save(store, request, user, driver);
            store.table("drivers").add(driver);
            return Map.of("status", 1, "id", driver.get("id"));
        });

        s.route("/api/edit_user_driver", request -> {
            Map<String, Object> user = request.user();
            save(store, request, user, driver(store, user, request.intParam("id")));
            return Map.of("status", 1);
        });

        s.route("/api/destroy_user_driver", request -> {
            Map<String, Object> driver = driver(store, request.user(), request.intParam("user_driver_id"));
            release(store, driver);
            store.table("drivers").remove(driver);
            return Map.of("status", 1);
        });
    }

    private static Map<String, Object> driver(Store store, Map<String, Object> user, int id) {
        Map<String, Object> driver = store.find("drivers", "id", id);
        if (driver == null || !String.valueOf(driver.get("user_id")).equals(String.valueOf(user.get("id")))) throw new Refused(404, "Driver not found.");
        return driver;
    }

    /** Writes the form into the driver; the vehicle must be one of the user's own. */
    private static void save(Store store, Request request, Map<String, Object> user, Map<String, Object> driver) {
        Map<String, Object> vehicle = store.find("devices", "id", request.intParam("device_id"));
        if (vehicle == null || !String.valueOf(vehicle.get("user_id")).equals(String.valueOf(user.get("id")))) throw new Refused(404, "Device not found.");
        String name = request.required("name"), phone = request.required("phone");
        release(store, driver);
        driver.put("device_id", vehicle.get("id"));
        driver.put("name", name);
        driver.put("phone", phone);
        driver.put("rfid", request.param("rfid"));
        driver.put("description", request.param("description"));
        if ("1".equals(request.param("current"))) vehicle.put("current_driver_id", driver.get("id"));
    }

    /** The driver's vehicle no longer has it as its current driver. */
    private static void release(Store store, Map<String, Object> driver) {
        Map<String, Object> vehicle = store.find("devices", "id", driver.get("device_id"));
        if (vehicle != null && String.valueOf(driver.get("id")).equals(String.valueOf(vehicle.get("current_driver_id")))) {
            vehicle.put("current_driver_id", null);
        }
    }
}
