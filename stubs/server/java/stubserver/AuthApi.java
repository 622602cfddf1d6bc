/*
 * Part of the replacement server (stubs/server): sign-in. Login issues a user_api_hash, the push
 * token is kept on the user, a forgotten password gets a one-time code (written on the console in
 * place of the real server's mail), the right code a session to change it with, and logout ends the
 * session.
 */
package stubserver;

import java.util.Map;
import java.util.Random;

public class AuthApi {
    private static final Random RANDOM = new Random();

    static void register(ReplacementServer s) {
        Store store = s.store;

        s.route("/api/login", request -> {
            Map<String, Object> user = store.find("users", "email", request.required("email").trim());
            if (user == null || !request.required("password").equals(user.get("password"))) {
                return Map.of("status", 0, "message", "Wrong email or password.");
            }
            return Map.of("status", 1, "user_api_hash", store.newSession(user));
        });

        s.route("/api/fcm_token", request -> {
            request.user().put("fcm_token", request.required("token"));
            return Map.of("status", 1);
        });

        s.route("/api/v1/send_otp", request -> {
            String email = request.required("email").trim();
            Map<String, Object> user = store.find("users", "email", email);
            if (user == null) return Map.of("status", 0, "message", "No account for " + email + ".");
            // The code goes to the address (kept on the user and shown on this server's console here);
            // the app gets neither it nor a session.
            String otp = String.valueOf(1000 + RANDOM.nextInt(9000));
            user.put("otp", otp);
            System.out.println("Code for " + email + ": " + otp);
            return Map.of("status", 1);
        });

        s.route("/api/v1/verify_otp", request -> {
            Map<String, Object> user = store.find("users", "email", request.required("email").trim());
            if (user == null || user.get("otp") == null || !user.get("otp").equals(request.required("otp"))) {
                return Map.of("status", 0, "message", "OTP does not match!");
            }
            user.remove("otp");
            return Map.of("status", 1, "data", Map.of("user_api_hash", store.newSession(user)));
        });

        s.route("/api/change_password", request -> {
            Map<String, Object> user = request.user();
            String password = request.required("password");
            if (!password.equals(request.param("password_confirmation"))) {
                return Map.of("status", 0, "errors", Map.of("password", "The password confirmation does not match."));
            }
            user.put("password", password);
            return Map.of("status", 1);
        });

        s.route("/api/v1/logout", request -> {
            request.user();
            store.sessions.remove(request.param("user_api_hash"));
            return Map.of("status", 1, "message", "Logged out.");
        });
    }
}
