/*
 * Part of the replacement server (stubs/server): a vehicle's documents (driving licence,
 * registration, tax token, fitness, insurance, battery) with their expiry dates and photos, on the
 * vendor API (URLs.BTRAC_BASE_URL). Uploaded photos are kept in the store and served at the URLs
 * get_vehicle_doc returns.
 */
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer.Refused;
import stubserver.ReplacementServer.Request;
import stubserver.ReplacementServer.Response;

public class DocumentApi {
    private static final String V1 = "/api/v1/";
    private static final String FILE_PATH = "/uploads/vehicle_doc";

    static void register(ReplacementServer s) {
        Store store = s.store;

        // The vendor-side id of the user with this e-mail (the app sends no user_api_hash here).
        s.route(V1 + "user-data", request -> {
            Map<String, Object> user = store.find("users", "email", request.required("email"));
            if (user == null) return Map.of("status", 0, "message", "No user found with this email.");
            return Map.of("status", 1, "data", Map.of("id", user.get("id"), "email", user.get("email"), "name", user.get("name")));
        });

        s.route(V1 + "get_vehicle_doc", request -> {
            Map<String, Object> user = owner(request);
            Object deviceId = device(store, request, user).get("id");
            List<Map<String, Object>> documents = new ArrayList<>();
            for (Map<String, Object> doc : store.where("vehicle_documents", "device_id", deviceId)) {
                if (!String.valueOf(doc.get("user_id")).equals(String.valueOf(user.get("id")))) continue;
                List<Map<String, Object>> files = new ArrayList<>();
                for (Map<String, Object> file : store.where("vehicle_document_files", "vehicle_document_id", doc.get("id"))) {
                    Map<String, Object> f = new LinkedHashMap<>();
                    f.put("doc_file_id", file.get("id"));
                    f.put("vehicle_document_id", doc.get("id"));
                    f.put("url", "http://" + request.header("Host") + FILE_PATH + "?file=" + file.get("id"));
                    files.add(f);
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", doc.get("id"));
                d.put("document_type_id", doc.get("document_type_id"));
                d.put("document_name", doc.get("document_name"));
                d.put("expiry_date", doc.get("expiry_date") + " 00:00:00");
                d.put("files", files);
                documents.add(d);
            }
            return Map.of("status", 1, "response", documents);
        });

        s.route(V1 + "upload_vehicle_doc", request -> {
            Map<String, Object> user = owner(request);
            Object deviceId = device(store, request, user).get("id");
            int type = request.intParam("document_type");
            if (type < 1 || type > 6) throw new Refused(422, "The selected document type is invalid.");
            Map<String, Object> doc = new LinkedHashMap<>();
            doc.put("id", store.nextId("vehicle_documents"));
            doc.put("user_id", user.get("id"));
            doc.put("device_id", deviceId);
            doc.put("document_type_id", type);
            doc.put("document_name", request.required("document_name"));
            doc.put("expiry_date", expiry(request));
            List<byte[]> files = files(request);
            if (files.isEmpty()) throw new Refused(422, "The file field is required.");
            store.table("vehicle_documents").add(doc);
            keep(store, doc, files);
            return Map.of("status", 1, "message", "Document uploaded successfully.");
        });

        // Adds the new photos to a document and sets its name and expiry date; without a new photo
        // nothing changes.
        s.route(V1 + "edit_vehicle_doc", request -> {
            Map<String, Object> doc = document(store, request, owner(request));
            String name = request.required("document_name");
            String expiry = expiry(request);
            List<byte[]> files = files(request);
            if (files.isEmpty()) throw new Refused(400, "No new document added!");
            doc.put("document_name", name);
            doc.put("expiry_date", expiry);
            keep(store, doc, files);
            return Map.of("status", 1, "message", "Document updated successfully.");
        });

        s.route(V1 + "delete_vehicle_doc", request -> {
            Map<String, Object> doc = document(store, request, owner(request));
            store.table("vehicle_documents").remove(doc);
            store.table("vehicle_document_files").removeAll(store.where("vehicle_document_files", "vehicle_document_id", doc.get("id")));
            return Map.of("status", 1, "message", "Document deleted successfully.");
        });

        s.route(FILE_PATH, request -> {
            Map<String, Object> file = store.find("vehicle_document_files", "id", request.required("file"));
            if (file == null) throw new Refused(404, "File not found.");
            return new Response(200, "image/jpeg", (byte[]) file.get("bytes"));
        });
    }

    /** The logged-in user, who must be the user_id the request names. */
    private static Map<String, Object> owner(Request request) {
        Map<String, Object> user = request.user();
        if (!String.valueOf(user.get("id")).equals(request.required("user_id").trim())) throw new Refused(403, "This action is unauthorized.");
        return user;
    }

    private static Map<String, Object> device(Store store, Request request, Map<String, Object> user) {
        Map<String, Object> device = store.find("devices", "id", request.intParam("device_id"));
        if (device == null || !String.valueOf(device.get("user_id")).equals(String.valueOf(user.get("id")))) throw new Refused(404, "Device not found.");
        return device;
    }

    private static Map<String, Object> document(Store store, Request request, Map<String, Object> user) {
        Map<String, Object> doc = store.find("vehicle_documents", "id", request.intParam("vehicle_document_id"));
        if (doc == null || !String.valueOf(doc.get("user_id")).equals(String.valueOf(user.get("id")))) throw new Refused(404, "Document not found.");
        return doc;
    }

    /** The expiry date as yyyy-MM-dd. */
    private static String expiry(Request request) {
        try {
            return LocalDate.parse(request.required("expiry_date").trim()).toString();
        } catch (DateTimeParseException e) {
            throw new Refused(422, "The expiry date is not a valid date.");
        }
    }

    /** The photos sent as file[0], file[1]… */
    private static List<byte[]> files(Request request) {
        List<byte[]> files = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : request.files.entrySet()) {
            if (e.getKey().matches("file\\[\\d*\\]")) files.add(e.getValue());
        }
        return files;
    }

    private static void keep(Store store, Map<String, Object> doc, List<byte[]> files) {
        for (byte[] bytes : files) {
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("id", store.nextId("vehicle_document_files"));
            file.put("vehicle_document_id", doc.get("id"));
            file.put("bytes", bytes);
            store.table("vehicle_document_files").add(file);
        }
    }
}
