// Stand-in for the weather API and map servers: answers the client stand-in from JSON data files, and map URLs with plain PNGs, on 127.0.0.1.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The data folder holds one file per endpoint, observations.json, forecasts.json, places.json and
 * advisories.json, each a JSON array of entries shaped like the answers' entries (loc and place
 * in each; forecasts entries carry "interval": "day", "daynight" or "3hr"). The files are read on
 * every request.
 * <ul>
 * <li>GET /{endpoint}[/{action}]?p=..&filter=..&limit=..&plimit=..&radius=.. gives
 * {"success":true,"response":[entries]}. p "lat,lon" sorts the entries by distance (radius "25mi"
 * or "40km" drops those farther); any other p keeps the entries whose place.name equals its first
 * comma part (and state or country its second), and an unknown name or no p gives
 * {"success":false,"error":{"code":"invalid_location",..},"response":[]}. For forecasts, filter
 * (default "day") picks the interval. limit (default 1) caps the entries, plimit the periods of
 * each; none left gives success with error code "warn_no_data".</li>
 * <li>GET /batch?p=..&requests=/{endpoint}/{action}?{query},.. gives
 * {"success":true,"responses":[answers]}, the outer parameters applying to every entry.</li>
 * <li>GET /{id}_{secret}/{layers}/{W}x{H}/{lat},{lon},{zoom}/current.png gives a W x H PNG of one
 * colour hashed from the layers text.</li>
 * </ul>
 */
public class WeatherApiServer {

    private final HttpServer server;
    private final File dataDir;

    private WeatherApiServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static WeatherApiServer start(File dataDir) throws IOException {
        return start(dataDir, 0);
    }

    public static WeatherApiServer start(File dataDir, int port) throws IOException {
        return new WeatherApiServer(dataDir, port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * "http://127.0.0.1:{port}/", for both the "aeris.api.url" and "aeris.maps.url" properties.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Arguments: the data folder, and the port (0 or none: a free one). Prints the base URL.
     */
    public static void main(String[] args) throws IOException {
        WeatherApiServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(s.baseUrl());
    }

    private void respond(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            // The client_id and client_secret query parameters are never read here, so any request
            // is answered, while the real weather API refuses requests that lack valid
            // credentials.
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.endsWith("/current.png")) {
                String[] parts = path.split("/");
                String[] size = parts[3].split("x");
                body = png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), parts[2].hashCode() & 0xffffff);
                type = "image/png";
            } else if (path.equals("/batch")) {
                JsonArray responses = new JsonArray();
                for (String request : query.get("requests").split(",")) {
                    int q = request.indexOf('?');
                    Map<String, String> params = new LinkedHashMap<String, String>(query);
                    params.putAll(parseQuery(q < 0 ? null : request.substring(q + 1)));
                    responses.add(answer(q < 0 ? request : request.substring(0, q), params));
                }
                JsonObject batch = new JsonObject();
                batch.addProperty("success", true);
                batch.add("responses", responses);
                body = batch.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = answer(path, query).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The answer of one endpoint request, path "/forecasts/closest" or "/forecasts".
     */
    private JsonObject answer(String path, Map<String, String> params) throws IOException {
        String endpoint = path.split("/")[1];
        File file = new File(dataDir, endpoint + ".json");
        List<JsonObject> entries = new ArrayList<JsonObject>();
        if (file.exists()) {
            for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray()) {
                entries.add(e.getAsJsonObject());
            }
        }

        String p = params.get("p");
        if (p != null && p.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
            final double lat = Double.parseDouble(p.split(",")[0].trim());
            final double lon = Double.parseDouble(p.split(",")[1].trim());
            Collections.sort(entries, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distanceKm(lat, lon, a), distanceKm(lat, lon, b));
                }
            });
            String radius = params.get("radius");
            if (radius != null) {
                double km = Double.parseDouble(radius.replaceAll("[a-z]", ""));
                if (radius.endsWith("mi")) {
                    km *= 1.609344;
                }
                List<JsonObject> within = new ArrayList<JsonObject>();
                for (JsonObject e : entries) {
                    if (distanceKm(lat, lon, e) <= km) {
                        within.add(e);
                    }
                }
                entries = within;
            }
        } else {
            List<JsonObject> named = new ArrayList<JsonObject>();
            // The real API also accepts other place forms such as zip codes. Here a p that is not
            // "lat,lon" only matches an entry whose place.name equals its first comma part and, if
            // a second part is given, whose state or country equals that part, ignoring case.
            String[] name = p == null ? new String[0] : p.split(",");
            for (JsonObject e : entries) {
                JsonObject place = e.getAsJsonObject("place");
                if (name.length > 0 && name[0].trim().equalsIgnoreCase(text(place, "name"))
                        && (name.length == 1 || name[1].trim().equalsIgnoreCase(text(place, "state"))
                        || name[1].trim().equalsIgnoreCase(text(place, "country")))) {
                    named.add(e);
                }
            }
            if (named.isEmpty()) {
                return result(false, "invalid_location", "The requested location was not found.", new JsonArray());
            }
            entries = named;
        }

        JsonArray response = new JsonArray();
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 1;
        String filter = params.containsKey("filter") ? params.get("filter") : "day";
        for (JsonObject e : entries) {
            if (response.size() >= limit) {
                break;
            }
            if (endpoint.equals("forecasts") && !filter.equals(text(e, "interval"))) {
                continue;
            }
            if (params.containsKey("plimit") && e.has("periods")) {
                JsonArray periods = e.getAsJsonArray("periods");
                while (periods.size() > Integer.parseInt(params.get("plimit"))) {
                    periods.remove(periods.size() - 1);
                }
            }
            response.add(e);
        }
        if (response.size() == 0) {
            return result(true, "warn_no_data", "No data available.", response);
        }
        return result(true, null, null, response);
    }

    private static JsonObject result(boolean success, String code, String description, JsonArray response) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        if (code != null) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("description", description);
            result.add("error", error);
        }
        result.add("response", response);
        return result;
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static double distanceKm(double lat, double lon, JsonObject entry) {
        JsonObject loc = entry.getAsJsonObject("loc");
        double lat2 = loc.get("lat").getAsDouble();
        double lon2 = loc.get("lon").getAsDouble();
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat) / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2))
                * Math.pow(Math.sin(Math.toRadians(lon2 - lon) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (raw != null && raw.length() > 0) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                query.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return query;
    }

    /**
     * A width x height PNG of one RGB colour: 8-bit truecolour, rows with filter 0, deflated.
     */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < height; y++) {
            deflater.write(row);
        }
        deflater.close();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0});

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
