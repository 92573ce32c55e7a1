/*
 * Stand-in for the game's server, on loopback. The app reaches it through the JVM's proxy
 * settings (http.proxyHost=127.0.0.1, http.proxyPort), so its fixed hosts stay as written.
 * service.config.example /taolu serves the config file, read at each request; share.game.example
 * /games/api serves the coin API (nowgold, resetgold, allgold) from a ledger that is read from a
 * file at start and changed by resetgold; anything else is 404.
 * Settings: gameserver.config and gameserver.ledger (file paths, the samples beside this folder
 * by default).
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
    public static final String CONFIG_HOST = "service.config.example";
    public static final String SHARE_HOST = "share.game.example";

    private final Path configFile;
    private final JsonObject ledger;
    private HttpServer server;

    public GameServer(Path configFile, Path ledgerFile) throws IOException {
        this.configFile = configFile;
        this.ledger = new JsonParser().parse(new String(Files.readAllBytes(ledgerFile), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The server that the settings name. */
    public static GameServer fromSettings() throws IOException {
        return new GameServer(Paths.get(System.getProperty("gameserver.config", "stubs/config.json")),
                Paths.get(System.getProperty("gameserver.ledger", "stubs/ledger.json")));
    }

    /** Starts on a free loopback port and returns it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the JVM's HTTP proxy at this server. */
    public void useAsProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        String body = null;
        if (CONFIG_HOST.equals(host) && "/taolu".equals(path)) {
            body = new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8);
        } else if (SHARE_HOST.equals(host) && "/games/api".equals(path)) {
            Map<String, String> params = parse(uri.getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            body = coinApi(params.get("type"));
        }
        byte[] bytes = body == null ? "not found".getBytes(StandardCharsets.UTF_8) : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String coinApi(String type) {
        JsonObject res = new JsonObject();
        if ("nowgold".equals(type)) {
            res.add("gold", ledger.get("gold"));
            res.add("msg", ledger.get("msg"));
            res.add("currency", ledger.get("currency"));
        } else if ("resetgold".equals(type)) {
            ledger.addProperty("gold", 0);
            res.addProperty("gold", 0);
        } else if ("allgold".equals(type)) {
            res.addProperty("allgold", ledger.get("allgold").getAsString());
            res.add("log", ledger.has("log") ? ledger.get("log") : new JsonArray());
        } else {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("res", res);
        return answer.toString();
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
