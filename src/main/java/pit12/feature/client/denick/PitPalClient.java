package pit12.feature.client.denick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

final class PitPalClient {
    private long nextRequest;

    Map<String, String> owners(String query, BooleanSupplier cancelled) throws IOException, InterruptedException {
        JsonObject response = request("/api/listings/items/" + query, null, cancelled);
        JsonElement success = response.get("success");
        if (success == null) {
            // Also accept the misspelled field name
            success = response.get("sucess");
        }
        JsonElement data = response.get("data");
        if (success == null || !success.isJsonPrimitive() || !success.getAsJsonPrimitive().isBoolean()
                || !success.getAsBoolean() || data == null || !data.isJsonArray()) {
            throw new IOException("PitPal returned an invalid item result");
        }
        Map<String, String> owners = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                throw new IOException("PitPal returned an invalid item");
            }
            JsonElement owner = element.getAsJsonObject().get("ownerid");
            if (owner == null || !owner.isJsonPrimitive() || !owner.getAsJsonPrimitive().isString()
                    || !owner.getAsString().matches("[0-9a-fA-F]{1,32}")) {
                throw new IOException("PitPal returned an invalid owner");
            }
            JsonElement displayName = element.getAsJsonObject().get("ownerusername");
            if (displayName == null || !displayName.isJsonPrimitive() || !displayName.getAsJsonPrimitive().isString()
                    || displayName.getAsString().trim().isEmpty()) {
                throw new IOException("PitPal returned an invalid owner name");
            }
            owners.putIfAbsent(owner.getAsString(), displayName.getAsString());
        }
        return owners;
    }

    String displayName(String owner, BooleanSupplier cancelled) throws IOException, InterruptedException {
        JsonObject payload = new JsonObject();
        JsonArray owners = new JsonArray();
        owners.add(new JsonPrimitive(owner));
        payload.add("uuids", owners);
        JsonObject response = request("/api/ign/usernames", payload.toString(), cancelled);
        JsonElement data = response.get("data");
        JsonElement profile = data != null && data.isJsonObject() ? data.getAsJsonObject().get(owner) : null;
        if (profile == null || !profile.isJsonObject()) {
            throw new IOException("PitPal could not resolve the owner's name");
        }
        JsonElement level = profile.getAsJsonObject().get("level");
        JsonElement displayName = profile.getAsJsonObject().get("displayName");
        if (level == null || !level.isJsonPrimitive() || !level.getAsJsonPrimitive().isString() || displayName == null
                || !displayName.isJsonPrimitive() || !displayName.getAsJsonPrimitive().isString()
                || displayName.getAsString().trim().isEmpty()) {
            throw new IOException("PitPal returned an invalid owner name");
        }
        String name = displayName.getAsString().replaceFirst("\\[[^]]*] *", "");
        return level.getAsString().isEmpty() ? name : level.getAsString() + " " + name;
    }

    private JsonObject request(String path, String body, BooleanSupplier cancelled) throws IOException,
            InterruptedException {
        while (System.currentTimeMillis() < nextRequest) {
            if (cancelled.getAsBoolean()) {
                throw new InterruptedException("Denick query was cancelled");
            }
            Thread.sleep(Math.max(1L, Math.min(100L, nextRequest - System.currentTimeMillis())));
        }
        if (cancelled.getAsBoolean()) {
            throw new InterruptedException("Denick query was cancelled");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("pit12.pitpal.url", "https://pitpal.rocks") + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
        }
        Map<String, List<String>> requestHeaders = connection.getRequestProperties();
        int status = -1;
        try {
            if (body != null) {
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            // Spread the remaining requests evenly over the rate limit window
            nextRequest = System.currentTimeMillis() + 650L;
            String remaining = connection.getHeaderField("RateLimit-Remaining");
            String reset = connection.getHeaderField("RateLimit-Reset");
            if (remaining != null && remaining.matches("[0-9]{1,8}") && reset != null
                    && reset.matches("[0-9]{1,8}") && Long.parseLong(remaining) > 0L) {
                nextRequest = Math.max(nextRequest, System.currentTimeMillis()
                        + Long.parseLong(reset) * 1000L / Long.parseLong(remaining) + 50L);
            }
            if ("0".equals(connection.getHeaderField("RateLimit-Remaining"))) {
                delay(connection.getHeaderField("RateLimit-Reset"));
            }
            if (status == 429) {
                nextRequest = Math.max(nextRequest, System.currentTimeMillis() + 60000L);
                delay(connection.getHeaderField("Retry-After"));
                nextRequest = Math.max(nextRequest, connection.getHeaderFieldDate("Retry-After", 0L));
            }
            if (status != 200) {
                throw new IOException("PitPal returned HTTP " + status);
            }
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(),
                    StandardCharsets.UTF_8)) {
                JsonElement parsed = new JsonParser().parse(reader);
                if (!parsed.isJsonObject()) {
                    throw new IOException("PitPal returned invalid JSON");
                }
                return parsed.getAsJsonObject();
            }
        } catch (IOException | RuntimeException failure) {
            throw new IOException("PitPal request failed: " + connection.getRequestMethod() + " " + connection.getURL()
                    + "\nHTTP status: " + (status == -1 ? "No response" : status)
                    + "\nConfigured request headers: " + requestHeaders
                    + "\nResponse headers: " + (status == -1 ? "No response" : connection.getHeaderFields())
                    + "\nReason: " + failure, failure);
        } finally {
            nextRequest = Math.max(nextRequest, System.currentTimeMillis() + 650L);
            connection.disconnect();
        }
    }

    private void delay(String seconds) {
        if (seconds != null && seconds.matches("[0-9]{1,8}")) {
            nextRequest = Math.max(nextRequest, System.currentTimeMillis() + Long.parseLong(seconds) * 1000L);
        }
    }
}
