package pit12.feature.client.denick;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import pit12.shared.storage.AtomicFile;

final class DenickStore {
    private static final Pattern PLAYER_NAME = Pattern.compile("[A-Za-z0-9_]{1,16}");
    private static final Pattern PLAYER_ID = Pattern.compile("[0-9a-fA-F]{1,32}");
    private final Path path;

    DenickStore(Path path) {
        this.path = path;
    }

    Map<String, String> load() throws IOException {
        Map<String, String> mappings = new LinkedHashMap<>();
        if (Files.notExists(path)) {
            return mappings;
        }
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement parsed = new JsonParser().parse(reader);
            if (!parsed.isJsonObject()) {
                throw new IOException("Denick cache must be an object");
            }
            for (Map.Entry<String, JsonElement> entry : parsed.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (!PLAYER_NAME.matcher(entry.getKey()).matches() || !value.isJsonPrimitive()
                        || !value.getAsJsonPrimitive().isString()
                        || !PLAYER_ID.matcher(value.getAsString()).matches()) {
                    throw new IOException("Denick cache contains an invalid identity");
                }
                String name = entry.getKey().toLowerCase(Locale.ROOT);
                if (mappings.put(name, value.getAsString()) != null) {
                    throw new IOException("Denick cache contains a duplicate name");
                }
            }
        }
        return mappings;
    }

    void write(Map<String, String> mappings) throws IOException {
        JsonObject data = new JsonObject();
        mappings.forEach(data::addProperty);
        AtomicFile.write(path, new GsonBuilder().setPrettyPrinting().create().toJson(data));
    }
}
