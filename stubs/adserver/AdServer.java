package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad SDK's server at http://api.adsdk.example (an ad service, not rebuilt): a small
 * HTTP server on loopback, reached through the JVM's proxy settings (useAsProxy), so the SDK's urls
 * stay as they are. It serves the calls the SDK makes: the ad request (POST /v1/json), answered from
 * the ads it is given, in turn; the icon config (/configure/{id}.json); the ads' images, a plain
 * placeholder of the requested size; and the impression urls, whose hits it records.
 */
public final class AdServer {
    static final String HOST = "http://api.adsdk.example";
    private final HttpServer server;
    private final List<JSONObject> ads = new CopyOnWriteArrayList<JSONObject>();
    private int served;
    public final List<String> impressions = new CopyOnWriteArrayList<String>();
    public volatile boolean iconSwitch = true;
    public volatile String iconClickUrl = HOST + "/click/icon";

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> handle(exchange));
        server.start();
    }

    /** Points the JVM's http proxy at this server. */
    public AdServer useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** An ad for an app; act 1 opens its click url in the browser, any other in a landing page. */
    public void addAd(String id, String appName, String pkg, int act) throws JSONException {
        ads.add(new JSONObject().put("Id", id).put("AppName", appName).put("Package", pkg)
                .put("Interaction_type", act).put("Click_url", HOST + "/click/" + id));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json";
        byte[] body = new byte[0];
        int status = 200;
        try {
            if (path.equals("/v1/json")) {
                body = answerAdRequest(new JSONObject(read(exchange.getRequestBody()))).getBytes("UTF-8");
            } else if (path.startsWith("/configure/")) {
                body = new JSONObject().put("switch", iconSwitch).put("click_url", iconClickUrl)
                        .toString().getBytes("UTF-8");
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                body = image(path.substring(5), exchange.getRequestURI().getQuery());
            } else if (path.startsWith("/imp/")) {
                impressions.add(exchange.getRequestURI().toString());
            } else {
                status = 404;
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized String answerAdRequest(JSONObject request) throws JSONException {
        JSONArray answer = new JSONArray();
        if (!ads.isEmpty()) {
            JSONObject ad = new JSONObject(ads.get(served++ % ads.size()).toString());
            String id = ad.getString("Id");
            ad.put("Image_url", HOST + "/img/" + id + ".png?w=" + request.optInt("width", 320)
                    + "&h=" + request.optInt("height", 50));
            ad.put("Impression_log_url", new JSONArray().put(HOST + "/imp/" + id + "?app="
                    + request.optString("app_id") + "&slot=" + request.optString("slot")));
            answer.put(new JSONObject().put("Native_material", ad));
        }
        return new JSONObject().put("Ads", answer).toString();
    }

    /** A solid image in a colour of the ad's own, w by h from the query (each 1 to 2048). */
    private static byte[] image(String name, String query) throws IOException {
        int width = 320;
        int height = 50;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int value = Math.max(1, Math.min(2048, Integer.parseInt(pair.substring(2))));
            if (pair.startsWith("w=")) {
                width = value;
            } else if (pair.startsWith("h=")) {
                height = value;
            }
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.7f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            data.write(buffer, 0, n);
        }
        return data.toString("UTF-8");
    }
}
