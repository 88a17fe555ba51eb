// Stand-in for the Photon reverse-geocoding web service (photon.komoot.de/reverse), which utils/GeoCoderHelper falls back to
// when Android's Geocoder finds nothing, and which can't be had here. A small real HTTP server on this machine (JDK
// com.sun.net.httpserver, JSON with Gson) that answers with the nearest of the places it holds (loaded from a JSON array
// file or with addPlaces). The app finds it through its base-URL setting (default preference "geocoder_url", default
// R.string.geocoder_url).
//
// Protocol:
//   GET /reverse?lon=LNG&lat=LAT
//     -> 200 {type: "FeatureCollection", features: [{type: "Feature", geometry: {type: "Point", coordinates: [lon, lat]},
//             properties: {the place's address properties}}]}: the place nearest to the point, or features: [] when
//             none lies within 1000 m
//     -> 400 {message} for a missing or bad lon or lat
//   any other path -> 404 {message}
//
// Start: GeocoderServer.start(port) (0 = a free port), or `main [port [placesFile]]` (default port 8091).
// A place in the places file: {lat, lon, name, street, housenumber, postcode, city, country}; all but lat and lon are
// the feature's properties, each one optional.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GeocoderServer {
    public static final int DEFAULT_PORT = 8091;
    private static final double MAX_DISTANCE_M = 1000;

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<JsonObject> places = new ArrayList<>();

    private GeocoderServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "geocoder-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GeocoderServer start(int port) throws IOException {
        return new GeocoderServer(port);
    }

    public static void main(String[] args) throws Exception {
        GeocoderServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        if (args.length > 1) s.addPlaces(Files.readString(Paths.get(args[1])));
        System.out.println("geocoder stand-in at " + s.baseUrl());
    }

    /** With a trailing slash, e.g. http://127.0.0.1:8091/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds the places of a JSON array to those the answers come from. */
    public void addPlaces(String json) {
        synchronized (places) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) places.add(e.getAsJsonObject());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 404;
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "not found");
        if (exchange.getRequestURI().getPath().equals("/reverse")) {
            try {
                answer = reverse(CloudFunctionsServer.query(exchange.getRequestURI().getRawQuery()));
                code = 200;
            } catch (RuntimeException e) {
                code = 400;
                answer.addProperty("message", "bad lon or lat");
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject reverse(Map<String, String> q) {
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) throw new IllegalArgumentException(lat + "," + lon);
        JsonObject nearest = null;
        double best = MAX_DISTANCE_M;
        synchronized (places) {
            for (JsonObject p : places) {
                double d = CloudFunctionsServer.distance(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble());
                if (d <= best) {
                    best = d;
                    nearest = p;
                }
            }
        }
        JsonArray features = new JsonArray();
        if (nearest != null) {
            JsonObject properties = nearest.deepCopy();
            properties.remove("lat");
            properties.remove("lon");
            JsonArray coordinates = new JsonArray();
            coordinates.add(nearest.get("lon"));
            coordinates.add(nearest.get("lat"));
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "Point");
            geometry.add("coordinates", coordinates);
            JsonObject feature = new JsonObject();
            feature.addProperty("type", "Feature");
            feature.add("geometry", geometry);
            feature.add("properties", properties);
            features.add(feature);
        }
        JsonObject out = new JsonObject();
        out.addProperty("type", "FeatureCollection");
        out.add("features", features);
        return out;
    }
}
