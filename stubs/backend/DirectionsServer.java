// Stand-in for the Google Directions web service (maps/api/directions/json), which can't be had here. A small real HTTP
// server on this machine (JDK com.sun.net.httpserver, JSON with Gson) that computes a route between the two points it is
// given and answers in the Directions API's format. The app finds it through its base-URL setting (default preference
// "directions_url", default R.string.directions_url).
//
// Protocol:
//   GET /maps/api/directions/json?origin=LAT,LNG&destination=LAT,LNG[&mode=walking|driving|bicycling|transit (default driving)]
//     -> 200 {status: "OK", routes: [{summary, overview_polyline: {points}, legs: [{distance: {value (m), text},
//             duration: {value (s), text}, start_location, end_location, steps: [{travel_mode, html_instructions, distance,
//             duration, start_location, end_location, polyline: {points}}]}]}]}
//     -> 200 {status: "INVALID_REQUEST", routes: []} for a missing or bad origin, destination or mode
//   any other path -> 404 {status: "NOT_FOUND", routes: []}
// The route: walking and bicycling go straight (along the great circle); driving and transit follow a street grid, first
// north or south, then east or west. Points lie at most 250 m apart (at most 2000 parts a step), in Google's encoded
// polyline format. Distance is summed along the points, and duration is that distance at the mode's speed (walking 5,
// bicycling 15, transit 30, driving 50 km/h).
//
// Start: DirectionsServer.start(port) (0 = a free port), or `main [port]` (default port 8090).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DirectionsServer {
    public static final int DEFAULT_PORT = 8090;
    private static final double EARTH_RADIUS_M = 6_371_000.0;
    private static final double MAX_POINT_GAP_M = 250;
    private static final int MAX_PARTS = 2000;
    private static final Map<String, Double> SPEED_KMH = Map.of("walking", 5.0, "bicycling", 15.0, "transit", 30.0, "driving", 50.0);

    private final HttpServer server;
    private final ExecutorService executor;

    private DirectionsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "directions-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static DirectionsServer start(int port) throws IOException {
        return new DirectionsServer(port);
    }

    public static void main(String[] args) throws Exception {
        DirectionsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("directions stand-in at " + s.baseUrl());
    }

    /** With a trailing slash, e.g. http://127.0.0.1:8090/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject answer;
        if (!exchange.getRequestURI().getPath().equals("/maps/api/directions/json")) {
            code = 404;
            answer = status("NOT_FOUND");
        } else {
            try {
                answer = directions(query(exchange.getRequestURI().getRawQuery()));
            } catch (RuntimeException e) {
                answer = status("INVALID_REQUEST");
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject directions(Map<String, String> q) {
        double[] from = point(q.get("origin"));
        double[] to = point(q.get("destination"));
        String mode = q.getOrDefault("mode", "driving");
        double speed = SPEED_KMH.get(mode) / 3.6;
        // the corners the route passes: straight, or along the grid (north/south first, then east/west)
        List<double[]> corners = new ArrayList<>(List.of(from));
        if (mode.equals("driving") || mode.equals("transit")) corners.add(new double[]{to[0], from[1]});
        corners.add(to);

        JsonArray steps = new JsonArray();
        List<double[]> route = new ArrayList<>(List.of(from));
        double total = 0;
        for (int i = 1; i < corners.size(); i++) {
            double[] a = corners.get(i - 1), b = corners.get(i);
            double length = distance(a, b);
            if (length == 0 && corners.size() > 2) continue;
            List<double[]> points = interpolate(a, b, (int) Math.min(MAX_PARTS, Math.ceil(length / MAX_POINT_GAP_M)));
            route.addAll(points.subList(1, points.size()));
            double stepLength = 0;
            for (int p = 1; p < points.size(); p++) stepLength += distance(points.get(p - 1), points.get(p));
            total += stepLength;
            JsonObject step = leg(a, b, stepLength, speed);
            step.addProperty("travel_mode", mode.toUpperCase());
            step.addProperty("html_instructions", "Head <b>" + heading(a, b) + "</b>");
            step.add("polyline", polyline(points));
            steps.add(step);
        }
        JsonObject leg = leg(from, to, total, speed);
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route0 = new JsonObject();
        route0.addProperty("summary", mode);
        route0.add("legs", legs);
        route0.add("overview_polyline", polyline(route));
        JsonObject out = status("OK");
        out.getAsJsonArray("routes").add(route0);
        return out;
    }

    /** start_location, end_location, distance and duration of a leg or step. */
    private static JsonObject leg(double[] a, double[] b, double metres, double speed) {
        JsonObject out = new JsonObject();
        out.add("start_location", location(a));
        out.add("end_location", location(b));
        JsonObject distance = new JsonObject();
        distance.addProperty("value", Math.round(metres));
        distance.addProperty("text", metres < 1000 ? Math.round(metres) + " m" : String.format("%.1f km", metres / 1000));
        out.add("distance", distance);
        long seconds = Math.round(metres / speed);
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        JsonObject duration = new JsonObject();
        duration.addProperty("value", seconds);
        duration.addProperty("text", minutes < 60 ? minutes + " mins" : minutes / 60 + " hours " + minutes % 60 + " mins");
        out.add("duration", duration);
        return out;
    }

    /** n equal parts along the great circle from a to b: n + 1 points. */
    private static List<double[]> interpolate(double[] a, double[] b, int n) {
        double lat1 = Math.toRadians(a[0]), lng1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[0]), lng2 = Math.toRadians(b[1]);
        double d = distance(a, b) / EARTH_RADIUS_M;
        List<double[]> points = new ArrayList<>();
        points.add(a);
        for (int i = 1; i < n; i++) {
            double f = (double) i / n;
            double s1 = Math.sin((1 - f) * d) / Math.sin(d), s2 = Math.sin(f * d) / Math.sin(d);
            double x = s1 * Math.cos(lat1) * Math.cos(lng1) + s2 * Math.cos(lat2) * Math.cos(lng2);
            double y = s1 * Math.cos(lat1) * Math.sin(lng1) + s2 * Math.cos(lat2) * Math.sin(lng2);
            double z = s1 * Math.sin(lat1) + s2 * Math.sin(lat2);
            points.add(new double[]{Math.toDegrees(Math.atan2(z, Math.hypot(x, y))), Math.toDegrees(Math.atan2(y, x))});
        }
        if (n > 0) points.add(b);
        return points;
    }

    /** Google's encoded polyline: each coordinate's change in 1e-5 degrees, zig-zag coded in 5-bit chunks. */
    private static JsonObject polyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, sb);
            encode(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject out = new JsonObject();
        out.addProperty("points", sb.toString());
        return out;
    }

    private static void encode(long value, StringBuilder sb) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            sb.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        sb.append((char) (value + 63));
    }

    private static String heading(double[] a, double[] b) {
        double dLat = b[0] - a[0], dLng = (b[1] - a[1]) * Math.cos(Math.toRadians(a[0]));
        String ns = dLat > 0 ? "north" : "south", ew = dLng > 0 ? "east" : "west";
        if (Math.abs(dLat) > 2 * Math.abs(dLng)) return ns;
        if (Math.abs(dLng) > 2 * Math.abs(dLat)) return ew;
        return ns + ew;
    }

    private static double[] point(String value) {
        String[] parts = value.split(",");
        double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
        if (parts.length != 2 || Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new IllegalArgumentException(value);
        return new double[]{lat, lng};
    }

    private static JsonObject location(double[] p) {
        JsonObject out = new JsonObject();
        out.addProperty("lat", p[0]);
        out.addProperty("lng", p[1]);
        return out;
    }

    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static JsonObject status(String status) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.add("routes", new JsonArray());
        return out;
    }

    private static Map<String, String> query(String raw) {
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
