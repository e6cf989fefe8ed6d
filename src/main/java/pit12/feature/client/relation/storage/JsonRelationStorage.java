/*
 * Reads and writes the relation entries as a JSON array in one file: each entry stores its
 * relation by enum name, and the id is left out when unknown.
 */
package pit12.feature.client.relation.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationEntry;
import pit12.shared.storage.AtomicFile;

/**
 * The entries as a JSON array of {uuid?, name, relation}. A missing file holds no entries; a file
 * that can't be read as such an array is an IOException, so it is never overwritten.
 */
public final class JsonRelationStorage implements RelationStorage {
    private final Path path;

    public JsonRelationStorage(Path path) {
        this.path = path;
    }

    @Override
    public List<RelationEntry> load() throws IOException {
        List<RelationEntry> entries = new ArrayList<>();
        // A missing file is an empty list, so the first load succeeds before anything was ever
        // written.
        if (Files.notExists(path)) {
            return entries;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                JsonElement id = entry.get("uuid");
                // uuid may be absent or JSON null. A malformed uuid, a missing name or an unknown
                // relation name throws, and the catch below turns that into an IOException.
                entries.add(new RelationEntry(id == null || id.isJsonNull() ? null : UUID.fromString(id.getAsString()),
                        entry.get("name").getAsString(), Relation.valueOf(entry.get("relation").getAsString())));
            }
        } catch (RuntimeException e) {
            // Gson's parse errors and the casts such as getAsJsonArray throw unchecked exceptions;
            // here they become one checked failure for the caller.
            throw new IOException("Relations file is not valid: " + e.getMessage(), e);
        }
        return entries;
    }

    @Override
    public void write(List<RelationEntry> entries) throws IOException {
        JsonArray data = new JsonArray();
        for (RelationEntry entry : entries) {
            JsonObject object = new JsonObject();
            // Entries without an id get no uuid key, which load reads back as null.
            if (entry.playerId() != null) {
                object.addProperty("uuid", entry.playerId().toString());
            }
            object.addProperty("name", entry.name());
            object.addProperty("relation", entry.relation().name());
            data.add(object);
        }
        AtomicFile.write(path, new GsonBuilder().setPrettyPrinting().create().toJson(data));
    }
}
