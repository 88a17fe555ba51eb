// Stand-in for the app's cloud-functions backend (the live-location sharing service and the nearby "explore" search that
// newui/CloudFunctionsApiHelper calls), a remote service that can't be had here. A small real HTTP server on this machine
// (JDK com.sun.net.httpserver, JSON with Gson): live sessions are kept in memory, and explore answers from the places it
// holds (loaded from a JSON array file or with addPlaces). The app finds it through its base-URL setting (default
// preference "cloud_functions_url", default R.string.cloud_functions_url).
//
// Protocol (JSON bodies and answers; result codes 200 ok, 400 bad request, 403 wrong key, 404 unknown, 410 expired/ended):
//   POST /createLiveLocation {timeLimit (epoch ms), sharePath, lat, lng, accuracy}
//        -> {resultCode, hash, track (= hash), key, url, startTime, timeLimit, sharePath, path: []}
//        (url: the link that opens the app on the share, https://mylocationapp/live?hash=H)
//   POST /reportLocation     {track, key, lat, lng, accuracy[, path: [{latitude, longitude}...]]} -> {resultCode}
//   POST /stopLiveLocation   {track, key} -> {resultCode}
//   GET  /getLocation?hash=H (also /live?hash=H, the shared link's path)
//        -> {resultCode: 200, lat, lng, accuracy, path, updateTime} | {resultCode: 410} | {resultCode: 404}
//   GET  /explore?type=T&lat=..&lng=..[&radius=metres, default 5000]
//        -> {code, message, results: [{name, place_id, lat, lng, rating, address}]} nearest first
// The HTTP status is the result code.
//
// Start: CloudFunctionsServer.start(port) (0 = a free port), or `main [port [placesFile]]` (default port 8089).
// A place in the places file: {name, place_id, lat, lng, rating, address, type}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CloudFunctionsServer {
    public static final int DEFAULT_PORT = 8089;
    private static final double EARTH_RADIUS_M = 6_371_000.0;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<JsonObject> places = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private static final class Session {
        final String key;
        final long startTime;
        final long timeLimit;
        final boolean sharePath;
        double lat, lng;
        int accuracy;
        long updateTime;
        JsonArray path = new JsonArray();
        boolean stopped;

        Session(String key, long startTime, long timeLimit, boolean sharePath) {
            this.key = key;
            this.startTime = startTime;
            this.timeLimit = timeLimit;
            this.sharePath = sharePath;
        }

        boolean ended() {
            return stopped || System.currentTimeMillis() > timeLimit;
        }
    }

    private CloudFunctionsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-functions-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CloudFunctionsServer start(int port) throws IOException {
        return new CloudFunctionsServer(port);
    }

    public static void main(String[] args) throws Exception {
        CloudFunctionsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        if (args.length > 1) s.loadPlaces(args[1]);
        System.out.println("cloud functions stand-in at " + s.baseUrl());
    }

    /** With a trailing slash, e.g. http://127.0.0.1:8089/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void loadPlaces(String file) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            addPlaces(reader);
        }
    }

    /** Adds the places of a JSON array to those explore answers from. */
    public void addPlaces(Reader json) {
        JsonArray array = JsonParser.parseReader(json).getAsJsonArray();
        synchronized (places) {
            for (JsonElement e : array) places.add(e.getAsJsonObject());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post && path.equals("/createLiveLocation")) answer = create(body(exchange));
            else if (post && path.equals("/reportLocation")) answer = report(body(exchange));
            else if (post && path.equals("/stopLiveLocation")) answer = stopSession(body(exchange));
            else if (path.equals("/getLocation") || path.equals("/live")) answer = get(query.get("hash"));
            else if (path.equals("/explore")) answer = explore(query);
            else answer = result(404);
        } catch (RuntimeException e) {
            answer = result(400);
        }
        int status = answer.has("resultCode") ? answer.get("resultCode").getAsInt() : answer.get("code").getAsInt();
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject create(JsonObject in) {
        long now = System.currentTimeMillis();
        long timeLimit = in.get("timeLimit").getAsLong();
        if (timeLimit <= now) return result(400);
        String hash = token(8);
        Session session = new Session(token(16), now, timeLimit, in.has("sharePath") && in.get("sharePath").getAsBoolean());
        if (in.has("lat") && in.has("lng")) setPosition(session, in, now);
        sessions.put(hash, session);
        JsonObject out = result(200);
        out.addProperty("hash", hash);
        out.addProperty("track", hash);
        out.addProperty("key", session.key);
        out.addProperty("url", "https://mylocationapp/live?hash=" + hash);
        out.addProperty("startTime", now);
        out.addProperty("timeLimit", timeLimit);
        out.addProperty("sharePath", session.sharePath);
        out.add("path", new JsonArray());
        return out;
    }

    private JsonObject report(JsonObject in) {
        Session session = sessions.get(in.get("track").getAsString());
        if (session == null) return result(404);
        if (!session.key.equals(in.get("key").getAsString())) return result(403);
        if (session.ended()) return result(410);
        setPosition(session, in, System.currentTimeMillis());
        if (session.sharePath && in.has("path") && in.get("path").isJsonArray()) session.path = in.getAsJsonArray("path");
        return result(200);
    }

    private JsonObject stopSession(JsonObject in) {
        Session session = sessions.get(in.get("track").getAsString());
        if (session == null) return result(404);
        if (!session.key.equals(in.get("key").getAsString())) return result(403);
        session.stopped = true;
        return result(200);
    }

    private JsonObject get(String hash) {
        Session session = hash == null ? null : sessions.get(hash);
        if (session == null) return result(404);
        if (session.ended()) return result(410);
        JsonObject out = result(200);
        out.addProperty("lat", session.lat);
        out.addProperty("lng", session.lng);
        out.addProperty("accuracy", session.accuracy);
        out.add("path", session.path);
        out.addProperty("updateTime", session.updateTime);
        return out;
    }

    private JsonObject explore(Map<String, String> q) {
        int type = Integer.parseInt(q.get("type"));
        double lat = Double.parseDouble(q.get("lat"));
        double lng = Double.parseDouble(q.get("lng"));
        double radius = q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 5000;
        List<JsonObject> found = new ArrayList<>();
        synchronized (places) {
            for (JsonObject p : places) {
                if (p.has("type") && p.get("type").getAsInt() == type
                        && distance(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) <= radius) found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble(p -> distance(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble())));
        JsonArray results = new JsonArray();
        for (JsonObject p : found) {
            JsonObject item = p.deepCopy();
            item.remove("type");
            results.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.addProperty("message", found.isEmpty() ? "no places found" : "ok");
        out.add("results", results);
        return out;
    }

    private static void setPosition(Session session, JsonObject in, long now) {
        session.lat = in.get("lat").getAsDouble();
        session.lng = in.get("lng").getAsDouble();
        session.accuracy = in.has("accuracy") ? in.get("accuracy").getAsInt() : 0;
        session.updateTime = now;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static JsonObject result(int code) {
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", code);
        return out;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
