/*
 * The replacement server (stubs/server): one small JDK HTTP server on 127.0.0.1 that stands in for
 * every outside HTTP API the app calls (tracking API, vendor API, ticketing API, reverse geocoding,
 * directions, payment and About pages). Its data lives in memory (Store), seeded from seed.json beside it; every
 * answer is computed from that store and the request. Each area of the app registers its endpoints
 * in its own class (see AREAS).
 *
 * Start: java -cp <classes>:stubs/server/data stubserver.ReplacementServer [port]   (default 8089)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ReplacementServer {
    public static final int DEFAULT_PORT = 8089;

    /** Each area of the app adds its endpoints here. */
    private static final List<Consumer<ReplacementServer>> AREAS = List.of(
            AuthApi::register,
            CommandApi::register,
            TicketApi::register,
            DeviceApi::register,
            DocumentApi::register,
            PaymentApi::register,
            DriverApi::register,
            AlertApi::register,
            HistoryApi::register,
            ReportApi::register,
            MaintenanceExpenseApi::register,
            GeofenceApi::register,
            GeoApi::register,
            EventApi::register,
            PoiApi::register,
            AboutPages::register
    );

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An answer other than 200 with JSON: a status, a content type and a body. */
    public static class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A refused request: answered with its status and {"status":0,"message":...}. */
    public static class Refused extends RuntimeException {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ReplacementServer(int port) throws IOException {
        store = Store.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        for (Consumer<ReplacementServer> area : AREAS) area.accept(this);
    }

    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for a path such as "/api/login". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Replacement server on http://127.0.0.1:" + port + "/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(this, exchange);
            Handler handler = routes.get(request.path);
            // A route ending in "/" also serves the paths below it (".../list/<email>").
            for (String prefix = request.path; handler == null && prefix.lastIndexOf('/') > 0; ) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/', prefix.length() - 2) + 1);
                handler = routes.get(prefix);
            }
            if (handler == null) throw new Refused(404, "Not found: " + request.path);
            Object result;
            synchronized (store) {
                result = handler.handle(request);
            }
            response = result instanceof Response ? (Response) result
                    : new Response(200, "application/json", Json.write(result));
        } catch (Refused e) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 0);
            body.put("message", e.getMessage());
            response = new Response(e.status, "application/json", Json.write(body));
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "application/json", Json.write(Map.of("status", 0, "message", String.valueOf(e))));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** One request: its path, its query and form (or multipart) values, its files and headers. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        private final HttpExchange exchange;
        private final ReplacementServer server;

        Request(ReplacementServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A value that must be there and not be empty; else the request is refused with 422. */
        public String required(String name) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) throw new Refused(422, "The " + name + " field is required.");
            return value;
        }

        public int intParam(String name) {
            try {
                return Integer.parseInt(required(name).trim());
            } catch (NumberFormatException e) {
                throw new Refused(422, "The " + name + " must be a number.");
            }
        }

        /** The values sent as name[] or name[0], name[1]… in their order. */
        public List<String> list(String name) {
            List<String> values = new ArrayList<>();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().matches(java.util.regex.Pattern.quote(name) + "\\[\\d*\\]")) values.add(e.getValue());
            }
            return values;
        }

        /** The user whose user_api_hash the request carries; a request without a live one is refused. */
        public Map<String, Object> user() {
            Map<String, Object> user = server.store.sessions.get(params.get("user_api_hash"));
            if (user == null) throw new Refused(401, "Unauthenticated.");
            return user;
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.put(name.group(1), bytes);
                } else {
                    params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
