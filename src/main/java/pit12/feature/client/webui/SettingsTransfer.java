/*
 * Turns the web UI's chosen settings into one JSON document and back. exportData collects
 * profiles, relation lists and swap bindings. preview parses a document and reports what an import
 * would bring, plus any problems. apply reruns preview, and only if it found no problems, imports
 * profiles, then replaces relation lists, then replaces swap bindings. Malformed input throws
 * IllegalArgumentException at the first bad part. Each step commits on its own, so a failure in a
 * later step leaves earlier imports in place.
 */
package pit12.feature.client.webui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationEntry;
import pit12.feature.client.relation.api.RelationReadiness;
import pit12.feature.client.relation.api.Relations;
import pit12.feature.combat.swap.api.SwapBindings;
import pit12.runtime.config.profile.api.ProfileMutationResult;
import pit12.runtime.config.profile.api.ProfileSummary;
import pit12.runtime.config.profile.api.Profiles;
import pit12.shared.result.OperationResult;

/**
 * Export and import of profiles, relation lists and swap bindings as one document:
 * {"profiles": [{"name", "settings"}], "relations": {"FRIEND": [{"uuid"?, "name"}]}, "swapBindings": text},
 * each part present only when chosen. An import adds the profiles, replaces the lists it holds and
 * replaces the swap bindings; it happens only when its preview has no problems.
 */
final class SettingsTransfer {
    private final Profiles profiles;
    private final Relations relations;
    private final SwapBindings swapBindings;

    SettingsTransfer(Profiles profiles, Relations relations, SwapBindings swapBindings) {
        this.profiles = profiles;
        this.relations = relations;
        this.swapBindings = swapBindings;
    }

    /** The selection is {profiles: [ids], relations: [FRIEND|ENEMY], swapBindings: bool}. */
    Object exportData(JsonObject selection) {
        JsonObject data = new JsonObject();
        JsonArray exported = new JsonArray();
        // getAsJsonArray gives null for a missing key, so the selection must hold all three keys,
        // even when a part is empty.
        for (JsonElement id : selection.getAsJsonArray("profiles")) {
            UUID profileId = UUID.fromString(id.getAsString());
            JsonObject settings = profiles.exportProfile(profileId);
            // An unknown id stops the whole export instead of skipping that profile.
            if (settings == null) {
                throw new IllegalArgumentException("Unknown profile");
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("name", nameOf(profileId));
            profile.add("settings", settings);
            exported.add(profile);
        }
        // Parts with nothing chosen are left out, so a later import of this document leaves those
        // parts alone.
        if (exported.size() > 0) {
            data.add("profiles", exported);
        }
        JsonObject lists = new JsonObject();
        for (JsonElement value : selection.getAsJsonArray("relations")) {
            Relation relation = relation(value.getAsString());
            // Checked inside the loop, so an export without relation lists still works while
            // relations are loading.
            if (relations.readiness() != RelationReadiness.READY) {
                throw new IllegalArgumentException("Relations are not ready");
            }
            JsonArray list = new JsonArray();
            for (RelationEntry entry : relations.entries(relation)) {
                JsonObject object = new JsonObject();
                // Same fields as the relations file minus relation, which becomes the list's key.
                if (entry.playerId() != null) {
                    object.addProperty("uuid", entry.playerId().toString());
                }
                object.addProperty("name", entry.name());
                list.add(object);
            }
            lists.add(relation.name(), list);
        }
        if (!lists.entrySet().isEmpty()) {
            data.add("relations", lists);
        }
        if (selection.get("swapBindings").getAsBoolean()) {
            OperationResult<String> text = swapBindings.exportBindings();
            if (!text.succeeded()) {
                throw new IllegalArgumentException(text.message());
            }
            data.addProperty("swapBindings", text.value());
        }
        return data;
    }

    /** What an import of the document would do: {profiles: [names], relations: {FRIEND: count}, swapBindings: lines, problems: []}. */
    Object preview(JsonObject data) {
        Map<String, Object> preview = WebUiJson.object();
        List<String> problems = new ArrayList<>();
        // Seeded with the existing names in lower case, so a clash with an existing profile or
        // with another one in the same document is reported. Importing "Main" twice gives one
        // problem, for the second.
        Set<String> names = new HashSet<>();
        for (ProfileSummary profile : profiles.snapshot().profiles()) {
            names.add(profile.name().toLowerCase(Locale.ROOT));
        }
        List<String> imported = new ArrayList<>();
        for (JsonObject profile : profiles(data)) {
            // Trimmed before comparing, so " PvP " clashes with an existing "pvp".
            String name = WebUiJson.requiredString(profile, "name").trim();
            if (!profile.has("settings") || !profile.get("settings").isJsonObject()) {
                // Malformed structure throws at once; name clashes only become problems, so the
                // preview can still list them.
                throw new IllegalArgumentException("Expected profile settings");
            }
            if (!names.add(name.toLowerCase(Locale.ROOT))) {
                problems.add("A profile named " + name + " already exists");
            }
            imported.add(name);
        }
        preview.put("profiles", imported);
        Map<String, Object> counts = WebUiJson.object();
        for (Map.Entry<Relation, List<RelationEntry>> list : lists(data).entrySet()) {
            counts.put(list.getKey().name(), list.getValue().size());
        }
        // Parsing the lists can still throw on a bad key or entry, even while relations are not
        // ready.
        if (!counts.isEmpty() && relations.readiness() != RelationReadiness.READY) {
            problems.add("Relations are not ready");
        }
        preview.put("relations", counts);
        String text = bindings(data);
        if (text != null) {
            OperationResult<Void> valid = swapBindings.validateImport(text);
            if (!valid.succeeded()) {
                problems.add(valid.message());
            }
            // Counts non-blank lines of the bindings text; count() yields a long.
            preview.put("swapBindings", text.lines().filter(line -> !line.isBlank()).count());
        }
        preview.put("problems", problems);
        return preview;
    }

    void apply(JsonObject data) {
        @SuppressWarnings("unchecked")
        List<String> problems = (List<String>) ((Map<String, Object>) preview(data)).get("problems");
        if (!problems.isEmpty()) {
            // Only the first problem is reported.
            throw new IllegalArgumentException(problems.get(0));
        }
        for (JsonObject profile : profiles(data)) {
            // preview has already checked the name and settings, so the plain getters suffice
            // here.
            String name = profile.get("name").getAsString().trim();
            ProfileMutationResult result = profiles.importProfile(name, profile.getAsJsonObject("settings"));
            if (!result.succeeded()) {
                throw new IllegalArgumentException("Could not import profile " + name + ": " + result.status());
            }
        }
        Map<Relation, List<RelationEntry>> lists = lists(data);
        if (!lists.isEmpty()) {
            List<RelationEntry> all = new ArrayList<>();
            for (Relation relation : new Relation[] {Relation.FRIEND, Relation.ENEMY}) {
                // A list not in the document is carried over from the store, so a document with
                // only ENEMY keeps the current friends. Friends come first, so a player on both
                // lists stays a FRIEND after replaceAll.
                all.addAll(lists.containsKey(relation) ? lists.get(relation) : relations.entries(relation));
            }
            // replaceAll can still refuse if relations stopped being ready since the preview.
            OperationResult<Void> replaced = relations.replaceAll(all);
            if (!replaced.succeeded()) {
                throw new IllegalArgumentException(replaced.message());
            }
        }
        String text = bindings(data);
        if (text != null) {
            OperationResult<Void> replaced = swapBindings.replaceBindings(text);
            if (!replaced.succeeded()) {
                throw new IllegalArgumentException(replaced.message());
            }
        }
    }

    private String nameOf(UUID id) {
        for (ProfileSummary profile : profiles.snapshot().profiles()) {
            if (profile.id().equals(id)) {
                return profile.name();
            }
        }
        throw new IllegalArgumentException("Unknown profile");
    }

    private static Relation relation(String name) {
        // valueOf throws IllegalArgumentException for any text other than an exact constant name,
        // case included.
        Relation relation = Relation.valueOf(name);
        if (relation == Relation.NONE) {
            throw new IllegalArgumentException("Choose Friend or Enemy");
        }
        return relation;
    }

    /**
     * No profiles key means an empty list, not an error.
     */
    private static List<JsonObject> profiles(JsonObject data) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement profile : array(data.get("profiles"))) {
            list.add(object(profile));
        }
        return list;
    }

    private static Map<Relation, List<RelationEntry>> lists(JsonObject data) {
        Map<Relation, List<RelationEntry>> lists = new EnumMap<>(Relation.class);
        JsonElement value = data.get("relations");
        if (value == null) {
            return lists;
        }
        for (Map.Entry<String, JsonElement> list : object(value).entrySet()) {
            Relation relation = relation(list.getKey());
            List<RelationEntry> entries = new ArrayList<>();
            for (JsonElement element : array(list.getValue())) {
                JsonObject entry = object(element);
                JsonElement id = entry.get("uuid");
                // A uuid key holding JSON null counts as absent. Any other non-string is refused
                // by requiredString, and a malformed id by UUID.fromString.
                entries.add(new RelationEntry(id == null || id.isJsonNull() ? null : UUID.fromString(WebUiJson.requiredString(entry, "uuid")),
                        WebUiJson.requiredString(entry, "name"), relation));
            }
            lists.put(relation, entries);
        }
        return lists;
    }

    private static String bindings(JsonObject data) {
        // Absent means leave the bindings alone; present but not a string throws.
        return data.has("swapBindings") ? WebUiJson.requiredString(data, "swapBindings") : null;
    }

    private static JsonArray array(JsonElement value) {
        if (value == null) {
            return new JsonArray();
        }
        if (!value.isJsonArray()) {
            throw new IllegalArgumentException("Expected a list");
        }
        return value.getAsJsonArray();
    }

    private static JsonObject object(JsonElement value) {
        if (!value.isJsonObject()) {
            throw new IllegalArgumentException("Expected an object");
        }
        return value.getAsJsonObject();
    }
}
