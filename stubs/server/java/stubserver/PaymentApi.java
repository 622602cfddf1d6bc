/*
 * Part of the replacement server (stubs/server): the package-renewal page PaymentActivity opens
 * (bkas_payment setting + user_api_hash + "/3") and the pictures push messages name as imageUrl.
 * The renewal page is a billing stand-in: it lists the user's vehicles and always says the package
 * is not paid; it never takes a payment and never answers paid.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

class PaymentApi {
    static void register(ReplacementServer s) {
        // .../package-renewal/<user_api_hash>/<option>
        s.route("/api/v1/package-renewal/", request -> {
            String[] parts = request.path.substring("/api/v1/package-renewal/".length()).split("/");
            Map<String, Object> user = s.store.sessions.get(parts[0]);
            if (user == null) throw new ReplacementServer.Refused(401, "Unauthenticated.");
            StringBuilder html = new StringBuilder("<html><body><h3>Package renewal</h3><p>")
                    .append(user.get("email")).append(", option ").append(parts.length > 1 ? parts[1] : "-").append("</p><ul>");
            for (Map<String, Object> device : s.store.where("devices", "user_id", user.get("id"))) {
                html.append("<li>").append(device.get("name")).append(": not paid</li>");
            }
            html.append("</ul><p>Status: not paid. No payment can be made on this server.</p></body></html>");
            return new ReplacementServer.Response(200, "text/html", html.toString());
        });

        // .../push-image/<name>.png?w=&h= : a solid picture, its colour from the name
        s.route("/api/v1/push-image/", request -> {
            String w = request.param("w"), h = request.param("h");
            BufferedImage image = new BufferedImage(w == null ? 96 : request.intParam("w"), h == null ? 48 : request.intParam("h"), BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(request.path.hashCode() & 0xffffff).getRGB();
            for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new ReplacementServer.Response(200, "image/png", png.toByteArray());
        });
    }
}
