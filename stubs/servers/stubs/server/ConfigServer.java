// Stand-in for the Dynacon config service and its single-init (state) service.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serves GET /config (config/dynacon_config.json) and GET /state (config/single_init.json) on
 * 127.0.0.1. Files are read at each request, so an edited file is served at once; the geo-IP part
 * gets the caller's address as its resolvedIP. Point the app here with
 * EnvPrefs.setDynaconUrl(context, ConfigServer.url()).
 */
public class ConfigServer {
    public static final File DEFAULT_DIR = new File("stubs/servers/stubs/server/config");

    private static HttpServer server;
    private static File dir;

    /**
     * Starts on the given port (0 = any free one) and returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        return start(port, DEFAULT_DIR);
    }

    public static synchronized int start(int port, File documentDir) throws IOException {
        stop();
        dir = documentDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> serve(exchange, new File(dir, "dynacon_config.json")));
        server.createContext("/state", exchange -> serve(exchange, new File(dir, "single_init.json")));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    private static void serve(HttpExchange exchange, File file) throws IOException {
        byte[] body = file.isFile() ? withCallerIp(exchange, Files.readAllBytes(file.toPath())) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] withCallerIp(HttpExchange exchange, byte[] json) {
        JsonObject doc = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        if (doc.has("geoLocationData")) {
            doc.getAsJsonObject("geoLocationData").addProperty("resolvedIP", exchange.getRemoteAddress().getAddress().getHostAddress());
        }
        return doc.toString().getBytes(StandardCharsets.UTF_8);
    }
}
