// Stand-in for the Nevada mobile-service API (locator, player login/logout, GeoComply license: always refused, app version) and the public-IP service.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NevadaApiServer {

    private static final String NO_PLAYER = "";

    private final HttpServer server;
    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, String> strings = new HashMap<>();
    // session token -> logged-in player, or NO_PLAYER for an app session from the locator
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> appVersions = new ConcurrentHashMap<>();

    private NevadaApiServer(int port) throws IOException {
        pins.put("nvplayer", "4321");
        pins.put("stadiumfan", "8080");
        strings.put("GeoLocation.LocationTimeOut", "Location timed out");
        strings.put("GeoLocation.LocationTimeoutDescription", "We could not confirm your location in time. Please try again.");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on the given port (0 = any free port). */
    public static NevadaApiServer start(int port) throws IOException {
        NevadaApiServer nevada = new NevadaApiServer(port);
        nevada.server.start();
        return nevada;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The app version the player last reported, or null. */
    public String appVersionOf(String player) {
        return appVersions.get(player);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("SessionToken");
        String player = token == null ? null : sessions.get(token);
        JsonObject answer = new JsonObject();
        int status = 200;
        switch (route) {
            case "GET /locator":
                String newToken = UUID.randomUUID().toString();
                sessions.put(newToken, NO_PLAYER);
                answer.addProperty("SessionToken", newToken);
                JsonObject table = new JsonObject();
                strings.forEach(table::addProperty);
                answer.add("Strings", table);
                break;
            case "POST /player/login":
                if (player == null) {
                    status = fault(answer, 401, "NotAuthorized");
                    break;
                }
                JsonObject credentials = body(exchange);
                String username = credentials.has("Username") ? credentials.get("Username").getAsString() : "";
                String pin = credentials.has("Pin") ? credentials.get("Pin").getAsString() : "";
                if (!pin.equals(pins.get(username))) {
                    status = fault(answer, 403, "InvalidCredentials");
                    break;
                }
                sessions.put(token, username);
                answer.addProperty("SessionToken", token);
                answer.addProperty("PlayerId", username);
                break;
            case "POST /player/logout":
                boolean wasLoggedIn = player != null && !player.equals(NO_PLAYER);
                if (player != null) {
                    sessions.put(token, NO_PLAYER);
                }
                answer.addProperty("LoggedOut", wasLoggedIn);
                break;
            case "GET /geocomply/license":
                // A licence server's stand-in grants no licence.
                status = fault(answer, 403, "LicenseRefused");
                break;
            case "PUT /player/appversion":
                if (player == null || player.equals(NO_PLAYER)) {
                    status = fault(answer, 401, player == null ? "NotAuthorized" : "InvalidPlayerSession");
                    break;
                }
                JsonObject version = body(exchange);
                if (!version.has("AppVersion")) {
                    status = fault(answer, 400, "MissingAppVersion");
                    break;
                }
                String previous = appVersions.put(player, version.get("AppVersion").getAsString());
                answer.addProperty("PlayerId", player);
                answer.addProperty("AppVersion", version.get("AppVersion").getAsString());
                answer.addProperty("Updated", !version.get("AppVersion").getAsString().equals(previous));
                break;
            case "GET /myip":
                answer.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                break;
            default:
                status = fault(answer, 404, "UnknownEndpoint");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int fault(JsonObject answer, int status, String fault) {
        answer.addProperty("Fault", fault);
        return status;
    }

    private static JsonObject body(HttpExchange exchange) {
        try {
            return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
