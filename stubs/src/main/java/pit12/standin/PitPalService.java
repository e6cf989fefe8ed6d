// Stand-in for the PitPal service (pitpal.rocks): only the two requests pit12's denick makes,
// GET /api/listings/items/{query} (the owners of an item) and POST /api/ign/usernames {"uuids": [...]}
// (their level and name), answered from a JSON file of players:
// {"<32 hex id>": {"level": "[120]", "displayName": "[MVP++] Name", "items": ["nonce123", "<item query>", ...]}, ...}
package pit12.standin;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/** Usage: PitPalService <port, 0 for any> <players.json>. Prints the URL it serves. */
public final class PitPalService {
    private static final String ITEMS = "/api/listings/items/";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path players) throws IOException {
        JsonObject known;
        try (Reader reader = Files.newBufferedReader(players, StandardCharsets.UTF_8)) {
            known = new JsonParser().parse(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ITEMS, exchange -> {
            if (!exchange.getRequestMethod().equals("GET")) {
                send(exchange, 405, "{\"success\":false}");
                return;
            }
            String query = exchange.getRequestURI().getPath().substring(ITEMS.length());
            // Every player whose items hold the query owns one.
            JsonArray owners = new JsonArray();
            for (Map.Entry<String, JsonElement> player : known.entrySet()) {
                JsonObject data = player.getValue().getAsJsonObject();
                for (JsonElement item : data.getAsJsonArray("items")) {
                    if (item.getAsString().equals(query)) {
                        JsonObject owner = new JsonObject();
                        owner.addProperty("ownerid", player.getKey());
                        owner.addProperty("ownerusername", fullName(data));
                        owners.add(owner);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("data", owners);
            send(exchange, 200, answer.toString());
        });
        server.createContext("/api/ign/usernames", exchange -> {
            JsonElement request;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                request = new JsonParser().parse(reader);
            } catch (RuntimeException malformed) {
                request = null;
            }
            if (!exchange.getRequestMethod().equals("POST") || request == null || !request.isJsonObject()
                    || !request.getAsJsonObject().has("uuids") || !request.getAsJsonObject().get("uuids").isJsonArray()) {
                send(exchange, 400, "{\"success\":false}");
                return;
            }
            JsonObject names = new JsonObject();
            for (JsonElement id : request.getAsJsonObject().getAsJsonArray("uuids")) {
                JsonElement player = known.get(id.getAsString());
                if (player != null) {
                    JsonObject profile = new JsonObject();
                    profile.add("level", player.getAsJsonObject().get("level"));
                    profile.add("displayName", player.getAsJsonObject().get("displayName"));
                    names.add(id.getAsString(), profile);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("data", names);
            send(exchange, 200, answer.toString());
        });
        server.start();
        return server;
    }

    /** The listing's owner name: the level, then the rank and name. */
    private static String fullName(JsonObject player) {
        String level = player.get("level").getAsString();
        return level.isEmpty() ? player.get("displayName").getAsString() : level + " " + player.get("displayName").getAsString();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
