// Stand-in for the POS account API's sign-in (POST .../Authentication/Login) behind the native NJ login.
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PosServer {

    private final HttpServer server;
    private final Gson gson = new Gson();
    // username -> password, accountId, language, accountCurrency
    private final Map<String, String[]> users = new HashMap<>();

    private PosServer(int port) throws IOException {
        users.put("njplayer", new String[]{"secret1", "100234", "en", "USD"});
        users.put("spieler", new String[]{"geheim2", "100871", "de", "EUR"});
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on the given port (0 = any free port). */
    public static PosServer start(int port) throws IOException {
        PosServer pos = new PosServer(port);
        pos.server.start();
        return pos;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        int status;
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/Authentication/Login")) {
            status = 404;
            answer.put("errorCode", "404");
            answer.put("errorMessage", "Unknown endpoint");
        } else {
            Map<?, ?> request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
            String[] user = request == null ? null : users.get(String.valueOf(request.get("username")));
            if (user != null && user[0].equals(request.get("password"))) {
                status = 200;
                answer.put("accountId", user[1]);
                answer.put("language", user[2]);
                answer.put("accountCurrency", user[3]);
                answer.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            } else {
                status = 401;
                answer.put("errorCode", "600");
                answer.put("errorMessage", "Invalid username or password");
            }
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
