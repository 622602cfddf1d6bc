/*
 * Part of the replacement server (stubs/server): the ticketing API (URLs.ACCESS_TOKEN, TICKET_TYPE,
 * TICKET_LIST, QUERY_STORE). The ticketing account (seed "ticket_accounts") gets an api_token that
 * every other call must carry in the "token" header; categories and complains are seed tables.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class TicketApi {
    static final String API = "/cga_ticketing_system/public/api/";

    static void register(ReplacementServer s) {
        Store store = s.store;
        s.route(API + "access_token", request -> {
            Map<String, Object> account = store.find("ticket_accounts", "email", request.required("email"));
            if (account == null || !account.get("password").equals(request.required("password"))) {
                throw new ReplacementServer.Refused(401, "These credentials do not match our records.");
            }
            account.putIfAbsent("api_token", UUID.randomUUID().toString().replace("-", ""));
            return Map.of("api_token", account.get("api_token"), "userid", account.get("id"));
        });
        s.route(API + "complain/category", request -> {
            account(store, request);
            List<Object> categories = new ArrayList<>();
            for (Map<String, Object> row : store.table("ticket_categories")) {
                categories.add(Map.of("categoryid", row.get("id"), "categoryname", row.get("categoryname")));
            }
            return Map.of("categories", categories);
        });
        s.route(API + "complain/list/", request -> {
            account(store, request);
            String email = request.path.substring(request.path.lastIndexOf('/') + 1);
            List<Object> complains = new ArrayList<>();
            for (Map<String, Object> row : store.where("complains", "cust_email", email)) {
                Map<String, Object> complain = new LinkedHashMap<>();
                complain.put("complainid", String.valueOf(row.get("id")));
                for (String key : new String[]{"cust_name", "cust_mobile", "categoryname", "created_at", "description", "complain_status"}) {
                    complain.put(key, row.get(key));
                }
                complains.add(complain);
            }
            return Map.of("complains", complains);
        });
        s.route(API + "complain/store", request -> {
            account(store, request);
            Map<String, Object> category = store.find("ticket_categories", "id", request.intParam("categoryid"));
            if (category == null) throw new ReplacementServer.Refused(422, "The selected categoryid is invalid.");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", store.nextId("complains"));
            row.put("productid", request.intParam("productid"));
            row.put("categoryid", category.get("id"));
            row.put("categoryname", category.get("categoryname"));
            for (String key : new String[]{"cust_name", "cust_mobile", "cust_email", "description"}) {
                row.put(key, request.required(key));
            }
            row.put("userid", request.intParam("userid"));
            row.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.put("complain_status", 0);
            store.table("complains").add(row);
            return Map.of("status", 200, "msg", "Your complain #" + row.get("id") + " has been submitted.");
        });
    }

    /** The ticketing account whose api_token the "token" header carries; else the call is refused. */
    private static Map<String, Object> account(Store store, ReplacementServer.Request request) {
        String token = request.header("token");
        Map<String, Object> account = store.find("ticket_accounts", "api_token", token);
        if (account == null || token == null || !token.equals(account.get("api_token"))) throw new ReplacementServer.Refused(401, "Invalid token.");
        return account;
    }
}
