/*
 * Part of the replacement server (stubs/server): a vehicle's maintenance reminders and expenses on
 * the vendor API (URLs.BTRAC_BASE_URL), with their photos, and the expense types (seed
 * "expense_types"). The app sends no user_api_hash here: the vendor user id (from user-data) names
 * the user, whose vehicle device_id must be. Uploaded photos are kept in the store and served at the
 * URLs the lists return; a list that fails answers {"error": ...}, as the app reads it.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer.Handler;
import stubserver.ReplacementServer.Refused;
import stubserver.ReplacementServer.Request;
import stubserver.ReplacementServer.Response;

class MaintenanceExpenseApi {
    private static final String V1 = "/api/v1/";
    private static final String FILE_PATH = "/uploads/attachment";

    static void register(ReplacementServer s) {
        Store store = s.store;

        s.route(V1 + "expense-type", request -> {
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> row : store.table("expense_types")) types.add(Map.of("id", row.get("id"), "title", row.get("title")));
            return Map.of("data", types);
        });

        s.route(V1 + "expense-entry", request -> {
            Map<String, Object> user = user(store, request);
            Map<String, Object> expense = new LinkedHashMap<>();
            expense.put("id", store.nextId("expenses"));
            expense.put("user_id", user.get("id"));
            expense.put("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            expense(store, request, user, expense);
            store.table("expenses").add(expense);
            keep(store, request, "expense", expense);
            return Map.of("message", "Expense added successfully.");
        });

        s.route(V1 + "expense-edit", request -> {
            Map<String, Object> user = user(store, request);
            Map<String, Object> expense = own(store, "expenses", request.intParam("vehicle_expense_UID"), user, "Expense");
            expense(store, request, user, expense);
            keep(store, request, "expense", expense);
            return Map.of("message", "Expense updated successfully.");
        });

        s.route(V1 + "expense-delete", request -> {
            Map<String, Object> expense = own(store, "expenses", request.intParam("vehicle_expense_UID"), user(store, request), "Expense");
            drop(store, "expenses", "expense", expense);
            return Map.of("status", 1, "message", "Expense deleted successfully.");
        });

        s.route(V1 + "get-expense-data", listing(request -> {
            Object deviceId = device(store, request, user(store, request)).get("id");
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : store.where("expenses", "device_id", deviceId)) {
                Map<String, Object> e = new LinkedHashMap<>(row);
                e.remove("user_id");
                e.put("device_id", String.valueOf(deviceId));
                e.put("expense_type_name", Map.of("title", store.find("expense_types", "id", row.get("expense_type_id")).get("title")));
                e.put("attachment_data", attachments(store, request, "expense", row));
                data.add(e);
            }
            return Map.of("data", data);
        }));

        s.route(V1 + "maintenance-entry", request -> {
            Map<String, Object> user = user(store, request);
            Map<String, Object> maintenance = new LinkedHashMap<>();
            maintenance.put("id", store.nextId("maintenances"));
            maintenance.put("user_id", user.get("id"));
            maintenance.put("maintenance_date", LocalDate.now().toString());
            maintenance(store, request, user, maintenance);
            store.table("maintenances").add(maintenance);
            keep(store, request, "maintenance", maintenance);
            return Map.of("message", "Maintenance added successfully.");
        });

        s.route(V1 + "maintenance-edit", request -> {
            Map<String, Object> user = user(store, request);
            Map<String, Object> maintenance = own(store, "maintenances", request.intParam("vehicle_maintenance_UID"), user, "Maintenance");
            maintenance(store, request, user, maintenance);
            keep(store, request, "maintenance", maintenance);
            return Map.of("message", "Maintenance updated successfully.");
        });

        s.route(V1 + "maintenance-delete", request -> {
            Map<String, Object> maintenance = own(store, "maintenances", request.intParam("vehicle_maintenance_UID"), user(store, request), "Maintenance");
            drop(store, "maintenances", "maintenance", maintenance);
            return Map.of("status", 1, "message", "Maintenance deleted successfully.");
        });

        s.route(V1 + "get-maintenance-data", listing(request -> {
            Object deviceId = device(store, request, user(store, request)).get("id");
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : store.where("maintenances", "device_id", deviceId)) {
                Map<String, Object> m = new LinkedHashMap<>(row);
                m.remove("user_id");
                m.put("device_id", String.valueOf(deviceId));
                m.put("attachment_data", attachments(store, request, "maintenance", row));
                data.add(m);
            }
            return Map.of("data", data);
        }));

        s.route(FILE_PATH, request -> {
            Map<String, Object> file = store.find("attachments", "id", request.required("file"));
            if (file == null) throw new Refused(404, "File not found.");
            return new Response(200, "image/jpeg", (byte[]) file.get("bytes"));
        });
    }

    /** The user the vendor user id names. */
    private static Map<String, Object> user(Store store, Request request) {
        Map<String, Object> user = store.find("users", "id", request.intParam("user_id"));
        if (user == null) throw new Refused(403, "This action is unauthorized.");
        return user;
    }

    private static Map<String, Object> device(Store store, Request request, Map<String, Object> user) {
        Map<String, Object> device = store.find("devices", "id", request.intParam("device_id"));
        if (device == null || !String.valueOf(device.get("user_id")).equals(String.valueOf(user.get("id")))) throw new Refused(404, "Device not found.");
        return device;
    }

    /** The user's row of a table with that id. */
    private static Map<String, Object> own(Store store, String table, int id, Map<String, Object> user, String what) {
        Map<String, Object> row = store.find(table, "id", id);
        if (row == null || !String.valueOf(row.get("user_id")).equals(String.valueOf(user.get("id")))) throw new Refused(404, what + " not found.");
        return row;
    }

    /** Sets an expense's fields from the request. */
    private static void expense(Store store, Request request, Map<String, Object> user, Map<String, Object> expense) {
        Object deviceId = device(store, request, user).get("id");
        Map<String, Object> type = store.find("expense_types", "id", request.intParam("expense_type_id"));
        if (type == null) throw new Refused(422, "The selected expense type is invalid.");
        String date = date(request, "expense_date").toString();
        int amount = request.intParam("amount");
        if (amount < 0) throw new Refused(422, "The amount must be at least 0.");
        expense.put("device_id", deviceId);
        expense.put("expense_type_id", type.get("id"));
        expense.put("amount", amount);
        expense.put("expense_date", date);
        expense.put("remarks", request.required("remarks"));
    }

    /** Sets a reminder's fields from the request; it is due day_to_remind days after it was made. */
    private static void maintenance(Store store, Request request, Map<String, Object> user, Map<String, Object> maintenance) {
        Object deviceId = device(store, request, user).get("id");
        String title = request.required("title");
        int days = request.intParam("day_to_remind");
        if (days < 0) throw new Refused(422, "The day to remind must be at least 0.");
        double latitude, longitude;
        try {
            latitude = Double.parseDouble(request.required("latitude"));
            longitude = Double.parseDouble(request.required("longitude"));
        } catch (NumberFormatException e) {
            throw new Refused(422, "The location is not a valid point.");
        }
        maintenance.put("device_id", deviceId);
        maintenance.put("title", title);
        maintenance.put("remarks", request.required("remarks"));
        maintenance.put("latitude", latitude);
        maintenance.put("longitude", longitude);
        maintenance.put("day_to_remind", days);
        maintenance.put("remaind_at", LocalDate.parse((String) maintenance.get("maintenance_date")).plusDays(days).toString());
    }

    private static LocalDate date(Request request, String name) {
        try {
            return LocalDate.parse(request.required(name).trim());
        } catch (DateTimeParseException e) {
            throw new Refused(422, "The " + name.replace('_', ' ') + " is not a valid date.");
        }
    }

    /** Keeps the photos sent as attachment[0], attachment[1]… for the row. */
    private static void keep(Store store, Request request, String owner, Map<String, Object> row) {
        for (Map.Entry<String, byte[]> e : request.files.entrySet()) {
            if (!e.getKey().matches("attachment\\[\\d*\\]")) continue;
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("id", store.nextId("attachments"));
            file.put("owner", owner);
            file.put("owner_id", row.get("id"));
            file.put("bytes", e.getValue());
            store.table("attachments").add(file);
        }
    }

    private static List<Object> attachments(Store store, Request request, String owner, Map<String, Object> row) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> file : store.where("attachments", "owner_id", row.get("id"))) {
            if (!owner.equals(file.get("owner"))) continue;
            list.add(Map.of("id", file.get("id"), "url", "http://" + request.header("Host") + FILE_PATH + "?file=" + file.get("id"),
                    "filename", "attachment-" + file.get("id") + ".jpg"));
        }
        return list;
    }

    private static void drop(Store store, String table, String owner, Map<String, Object> row) {
        store.table(table).remove(row);
        store.table("attachments").removeIf(file -> owner.equals(file.get("owner")) && row.get("id").equals(file.get("owner_id")));
    }

    /** A list answers a refusal as {"error": message}. */
    private static Handler listing(Handler handler) {
        return request -> {
            try {
                return handler.handle(request);
            } catch (Refused e) {
                return new Response(e.status, "application/json", Json.write(Map.of("error", e.getMessage())));
            }
        };
    }
}
