/*
 * Stand-in for the postal-code web service, which can't be had here: a small HTTP server, bound to
 * loopback, over postal_codes.csv (real postal codes). It answers ZipClient's three calls from that
 * data, as JSON {"postalCodes": [...]}:
 *   GET /postalCodeSearch?placename=Q             codes whose place name starts with Q (any case)
 *   GET /postalCodeSearch?postalcode_startsWith=Q codes that start with Q
 *   GET /findNearbyPostalCodes?lat=..&lng=..      the codes within 30 km, nearest first, at most 5,
 *                                                 each with its great-circle distance in km
 * Start: java stubs/server/PostalCodeServer.java PORT [DATA_FILE]
 */
package io.brirelia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers postal-code queries over HTTP from a local CSV file, bound to the loopback address only,
 * unlike a public web service. The constructor parses each line after the first into a row,
 * registers two handlers and starts the server, so start() returns a running instance. Search
 * keeps rows whose place name or code starts with the query, ignoring case. The nearby handler
 * keeps rows within 30 km by haversine distance, sorts them nearest first and returns at most
 * five, each with its distance as a two-decimal string.
 */
public class PostalCodeServer {
    public static final String DEFAULT_DATA = "stubs/server/postal_codes.csv";
    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final double NEARBY_RADIUS_KM = 30;
    private static final int NEARBY_MAX_ROWS = 5;

    private static final class Row {
        String countryCode, postalCode, placeName, state;
        double lat, lng;
    }

    private final List<Row> rows = new ArrayList<>();
    private final HttpServer server;

    private PostalCodeServer(int port, String dataFile) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split(",");
            Row row = new Row();
            row.countryCode = f[0];
            row.postalCode = f[1];
            row.placeName = f[2];
            row.state = f[3];
            row.lat = Double.parseDouble(f[4]);
            row.lng = Double.parseDouble(f[5]);
            rows.add(row);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/postalCodeSearch",
                exchange -> answer(exchange, search(query(exchange)), Collections.emptyMap()));
        server.createContext("/findNearbyPostalCodes", exchange -> {
            Map<String, String> query = query(exchange);
            Map<Row, Double> distances =
                    distances(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")));
            List<Row> found = new ArrayList<>(distances.keySet());
            found.sort(Comparator.comparing(distances::get));
            answer(exchange, found.subList(0, Math.min(NEARBY_MAX_ROWS, found.size())), distances);
        });
        server.start();
    }

    public static PostalCodeServer start(int port, String dataFile) throws IOException {
        return new PostalCodeServer(port, dataFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private List<Row> search(Map<String, String> query) {
        String place = query.get("placename");
        String code = query.get("postalcode_startsWith");
        List<Row> found = new ArrayList<>();
        for (Row row : rows) {
            if (place != null && row.placeName.toLowerCase(Locale.ROOT).startsWith(place.toLowerCase(Locale.ROOT))
                    || code != null && row.postalCode.toUpperCase(Locale.ROOT).startsWith(code.toUpperCase(Locale.ROOT))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The rows within NEARBY_RADIUS_KM of the point, with their distances. */
    private Map<Row, Double> distances(double lat, double lng) {
        Map<Row, Double> distances = new HashMap<>();
        for (Row row : rows) {
            double distance = distanceKm(lat, lng, row.lat, row.lng);
            if (distance <= NEARBY_RADIUS_KM) {
                distances.put(row, distance);
            }
        }
        return distances;
    }

    /** Great-circle distance by the haversine formula. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, List<Row> found, Map<Row, Double> distances)
            throws IOException {
        StringBuilder json = new StringBuilder("{\"postalCodes\":[");
        for (Row row : found) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"postalCode\":\"").append(row.postalCode)
                    .append("\",\"placeName\":\"").append(row.placeName)
                    .append("\",\"state\":\"").append(row.state)
                    .append("\",\"countryCode\":\"").append(row.countryCode)
                    .append("\",\"lat\":").append(row.lat)
                    .append(",\"lng\":").append(row.lng);
            if (distances.containsKey(row)) {
                json.append(",\"distance\":\"").append(String.format(Locale.US, "%.2f", distances.get(row)))
                        .append('"');
            }
            json.append('}');
        }
        byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        PostalCodeServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Postal-code stand-in server on http://localhost:" + server.port());
    }
}
