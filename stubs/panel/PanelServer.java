// Stand-in for an Xtream-style panel (see README), on loopback for the README's run.
// Usage: PanelServer <port> <data.json>. It answers */player_api.php from the data file's users
// and, per action, its lists; any other path is served as a file from the data file's folder.
package panel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class PanelServer {
    public static void main(String[] args) throws IOException {
        Path data = Path.of(args[1]).toAbsolutePath();
        JsonObject panel = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if (path.endsWith("/player_api.php")) {
                Map<String, String> query = new HashMap<>();
                String rawQuery = exchange.getRequestURI().getQuery();
                for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
                    String[] split = pair.split("=", 2);
                    // Query values are stored exactly as sent, without URL decoding, so a
                    // percent-encoded username or password never matches the data file; a PHP
                    // endpoint such as player_api.php gets its parameters already decoded.
                    query.put(split[0], split.length > 1 ? split[1] : "");
                }
                JsonElement password = panel.getAsJsonObject("users").get(query.getOrDefault("username", ""));
                boolean auth = password != null && password.getAsString().equals(query.get("password"));
                JsonElement list = panel.get(query.getOrDefault("action", ""));
                String answer = auth && list != null ? list.toString()
                        : "{\"user_info\":{\"auth\":" + (auth ? 1 : 0) + "},\"server_info\":{\"timestamp_now\":" + System.currentTimeMillis() / 1000 + "}}";
                body = answer.getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = data.resolveSibling(path.substring(1));
                if (Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.out.println("Panel stand-in on http://127.0.0.1:" + args[0] + "/");
    }
}
