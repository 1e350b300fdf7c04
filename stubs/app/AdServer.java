/*
 * Answers the library over loopback HTTP on a free port. point() hands its URLs to the library,
 * close() stops it and clears those properties, and await() pumps the Robolectric main looper for
 * callers. It keeps the last posted consent status for later settings replies and records tracking
 * hits in events and impressions.
 */
package app;

import app.config.Config;
import app.network.ConsentEndpointStore;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the ad server, which can't be had here: a small HTTP server on 127.0.0.1, started
 * in-process, whose every reply is computed from its request. Paths: /config, /consent, /ads and
 * /track/... (tracking); any other is 404, and a request it can't read gets 500.
 */
public class AdServer implements AutoCloseable {

    // Unset, StringDecoder hands back the hidden string itself, which is the property's name.
    public static final String CONFIG_URL_PROPERTY = Config.getConfigUrl();
    private static final String TRACKING_URL_PROPERTY = Config.getTrackingUrl();

    /** Bodies POSTed on the tracking paths. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** "METHOD uri" of each other request on the tracking paths, such as a GET impression. */
    public final List<String> impressions = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private volatile Object lastStatus = JSONObject.NULL;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Points the library at this server: the consent endpoint, and the hidden config and tracking
     * addresses through the system properties that StringDecoder reads.
     */
    public void point(Context context) {
        new ConsentEndpointStore(PreferenceManager.getDefaultSharedPreferences(context)).setEndpoint(url("/consent"));
        System.setProperty(CONFIG_URL_PROPERTY, url("/config"));
        System.setProperty(TRACKING_URL_PROPERTY, url("/track/events"));
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(CONFIG_URL_PROPERTY);
        System.clearProperty(TRACKING_URL_PROPERTY);
    }

    /**
     * Runs the main looper, where replies are delivered, until done holds or 5 s have passed.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        int status = 200;

        try {
            reply = answer(exchange.getRequestMethod(), exchange.getRequestURI(), body);
        } catch (Exception e) {
            reply = String.valueOf(e);
            status = 500;
        }

        if (reply == null) {
            reply = "not found";
            status = 404;
        }

        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);

        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String answer(String method, URI uri, String body) throws Exception {
        switch (uri.getPath()) {
            case "/config":
                String query = uri.getQuery();

                return new JSONObject().put("language", query.substring(query.indexOf('=') + 1)).toString();
            case "/consent":
                JSONObject request = new JSONObject(body);

                if (request.has("status")) {
                    lastStatus = request.get("status");

                    return request.toString();
                }

                return new JSONObject().put("package", request.get("package")).put("status", lastStatus).toString();
            case "/ads":
                JSONArray ads = new JSONArray();
                int count = new JSONObject(body).getInt("count");

                for (int id = 1; id <= count; id++) {
                    ads.put(new JSONObject().put("id", id));
                }

                return new JSONObject().put("ads", ads).toString();
            default:
                if (!uri.getPath().startsWith("/track/")) {
                    return null;
                }

                if (method.equals("POST")) {
                    events.add(body);
                } else {
                    impressions.add(method + " " + uri);
                }

                return "OK";
        }
    }
}
