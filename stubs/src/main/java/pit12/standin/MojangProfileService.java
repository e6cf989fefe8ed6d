// Stand-in for the Mojang profile service (api.mojang.com): only the name lookup pit12's relations
// make, GET /users/profiles/minecraft/{name}, answered from a JSON file {"Name": "<32 hex id>", ...}.
package pit12.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/** Usage: MojangProfileService <port, 0 for any> <names.json>. Prints the URL it serves. */
public final class MojangProfileService {
    private static final String PREFIX = "/users/profiles/minecraft/";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path names) throws IOException {
        JsonObject known;
        try (Reader reader = Files.newBufferedReader(names, StandardCharsets.UTF_8)) {
            known = new JsonParser().parse(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Never rate-limits, unlike the real service, which answers 429 when called too often.
        server.createContext(PREFIX, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
            JsonObject answer = new JsonObject();
            int code = 404;
            for (Map.Entry<String, JsonElement> entry : known.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    code = 200;
                    // The id is the file's string, unchecked; the real service always gives 32 hex
                    // digits without dashes.
                    answer.addProperty("id", entry.getValue().getAsString());
                    answer.addProperty("name", entry.getKey());
                }
            }
            if (code == 404) {
                // The real service's answer for a name no profile has.
                answer.addProperty("path", exchange.getRequestURI().getPath());
                answer.addProperty("errorMessage", "Couldn't find any profile with name " + name);
            }
            send(exchange, code, answer.toString());
        });
        server.start();
        return server;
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
