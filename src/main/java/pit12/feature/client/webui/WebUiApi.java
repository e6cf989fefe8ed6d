/*
 * Exposes the web UI's JSON HTTP API over settings, interface preferences, profiles, relations,
 * language texts and settings transfer. The constructor only builds the listeners, the WebUiState
 * view builder and the SettingsTransfer helper. register installs the route handlers, and start
 * and stop attach and detach the listeners. Each listener turns a model change into a resource
 * path on WebUiEvents. Three of them also drop the cached settings catalog, so the next GET
 * /api/settings rebuilds it. Request validation fails with IllegalArgumentException, including for
 * malformed UUIDs and unknown enum names, before the model is changed.
 */
package pit12.feature.client.webui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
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
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigOption;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.Setting;
import pit12.runtime.config.profile.api.ProfileCreateSession;
import pit12.runtime.config.profile.api.ProfileMutationResult;
import pit12.runtime.config.profile.api.Profiles;
import pit12.runtime.languages.Languages;
import pit12.shared.input.Keybind;
import pit12.shared.result.OperationResult;

final class WebUiApi {
    /**
     * These are source texts; languageHint translates each one for the locale the caller asks for,
     * not the active language.
     */
    private static final String HINT_MESSAGE = Languages.source("{0} is available. Open Settings to change your language.");
    private static final String HINT_GOT_IT = Languages.source("Got it");
    private static final String HINT_HIDE = Languages.source("Don't show again");
    private static final String HINT_SWITCH = Languages.source("Switch language");

    private final ConfigCatalog catalog;
    private final ConfigCatalog settings;
    private final WebUiConfig config;
    private final Profiles profiles;
    private final Relations relations;
    private final SwapBindings swapBindings;
    private final Languages language;
    private final WebUiPreferences preferences;
    private final WebUiState state;
    private final SettingsTransfer transfer;
    private final ConfigChangeListener configListener;
    private final ConfigChangeListener settingsListener;
    private final Runnable languageListener;
    private final Runnable profilesListener;
    private final Runnable relationsListener;
    private final Runnable swapBindingsListener;
    /**
     * Null means the catalog must be rebuilt. It is filled lazily by catalogState and cleared by
     * the config, settings and language listeners and by stop. It is volatile because listeners
     * and request handlers may run on different threads.
     */
    private volatile Map<String, Object> catalogCache;

    WebUiApi(
            ConfigCatalog catalog,
            ConfigCatalog settings,
            WebUiConfig publicConfig,
            Profiles profiles,
            Relations relations,
            SwapBindings swapBindings,
            Languages language,
            WebUiPreferences preferences,
            WebUiEvents events) {
        this.catalog = catalog;
        this.settings = settings;
        this.config = publicConfig;
        this.profiles = profiles;
        this.relations = relations;
        this.swapBindings = swapBindings;
        this.language = language;
        this.preferences = preferences;
        // Posts one event per changed feature id, so a client can refetch only the features that
        // changed.
        this.configListener = changes -> {
            this.catalogCache = null;
            changes.forEach((fid, setting) -> events.changed("/api/settings/" + fid));
        };
        this.settingsListener = changes -> {
            this.catalogCache = null;
            changes.forEach((fid, setting) -> events.changed("/api/settings/" + fid));
            // A change to the web UI config's languageHint setting also signals /api/preferences,
            // because changePreferences writes that setting.
            if (changes.affects(publicConfig.id(), publicConfig.languageHint().id())) {
                events.changed("/api/preferences");
            }
        };
        // A language switch signals the whole /api/settings resource instead of single features.
        this.languageListener = () -> {
            this.catalogCache = null;
            events.changed("/api/settings");
        };
        this.profilesListener = () -> events.changed("/api/profiles");
        this.relationsListener = () -> events.changed("/api/relations");
        this.swapBindingsListener = () -> events.changed("/api/transfer");
        this.state = new WebUiState(catalog, publicConfig, profiles, relations, swapBindings, language, preferences);
        this.transfer = new SettingsTransfer(profiles, relations, swapBindings);
    }

    /**
     * Each listener is a final field, so stop removes the exact instances added here.
     */
    void start() {
        this.catalog.addListener(this.configListener);
        this.settings.addListener(this.settingsListener);
        this.language.addListener(this.languageListener);
        this.profiles.addListener(this.profilesListener);
        this.relations.addChangeListener(this.relationsListener);
        this.swapBindings.addChangeListener(this.swapBindingsListener);
    }

    void stop() {
        this.catalog.removeListener(this.configListener);
        this.settings.removeListener(this.settingsListener);
        this.language.removeListener(this.languageListener);
        this.profiles.removeListener(this.profilesListener);
        this.relations.removeChangeListener(this.relationsListener);
        this.swapBindings.removeChangeListener(this.swapBindingsListener);
        // Dropped so that a later start rebuilds the catalog instead of serving one that missed
        // changes while no listener was attached.
        this.catalogCache = null;
    }

    void register(WebUiRoutes routes) {
        // The first function hands registerCached the current cache, which is null after an
        // invalidation; catalogState is the builder that refills it.
        routes.registerCached("GET", "/api/settings", request -> this.catalogCache, request -> catalogState());
        // The numeric argument is 0 on every route that never reads request.body and positive on
        // every route that does.
        routes.register("GET", "/api/settings/values", 0, request -> this.state.values());
        routes.register("GET", "/api/settings/{featureId}", 0, request -> this.state.values(feature(request.parameters.get("featureId"))));
        // Replies with the feature's values after the change, so the client sees how the value was
        // stored, for example a lower-cased language code.
        routes.register("PUT", "/api/settings/{featureId}/{settingId}", 8192, request -> {
            FeatureConfig feature = feature(request.parameters.get("featureId"));
            changeSetting(feature, request.parameters.get("settingId"), request.body);
            return this.state.values(feature);
        });
        routes.register("DELETE", "/api/settings", 0, request -> {
            // Resets only the active profile, and the reply is the fresh value set.
            requireSuccess(this.profiles.resetActive(), "reset");
            return this.state.values();
        });
        routes.register("GET", "/api/preferences", 0, request -> this.state.preferences());
        routes.register("PATCH", "/api/preferences", 32768, request -> {
            changePreferences(request.body);
            return this.state.preferences();
        });
        routes.register("GET", "/api/links", 0, request -> this.state.links());
        routes.register("GET", "/api/profiles", 0, request -> this.state.profiles());
        routes.register("POST", "/api/profiles", 8192, request -> {
            createProfile(request.body);
            return this.state.profiles();
        });
        routes.register("PATCH", "/api/profiles/{id}", 8192, request -> {
            // UUID.fromString throws IllegalArgumentException on a malformed id, the same
            // exception type the validation uses.
            requireSuccess(
                    this.profiles.rename(UUID.fromString(request.parameters.get("id")), WebUiJson.requiredString(request.body, "name")),
                    "rename");
            return this.state.profiles();
        });
        routes.register("DELETE", "/api/profiles/{id}", 0, request -> {
            requireSuccess(this.profiles.delete(UUID.fromString(request.parameters.get("id"))), "delete");
            return this.state.profiles();
        });
        routes.register("PUT", "/api/profiles/active", 8192, request -> {
            requireSuccess(this.profiles.switchTo(UUID.fromString(WebUiJson.requiredString(request.body, "id"))), "switch");
            return this.state.profiles();
        });
        routes.register("GET", "/api/relations", 0, request -> this.state.relations());
        routes.register("PATCH", "/api/relations", 32768, request -> {
            boolean add = request.body.has("add");
            // Exactly one of add and remove is accepted: the check fails when both keys are
            // present and when neither is.
            if (add == request.body.has("remove")) {
                throw new IllegalArgumentException("Choose one relation change");
            }
            List<Object> results = changeRelations(request.body, add ? "add" : "remove");
            return WebUiJson.object("relations", this.state.relations(), "results", results);
        });
        routes.register("GET", "/api/languages/{locale}", 0, request -> this.language.texts(request.parameters.get("locale")));
        routes.register("GET", "/api/languages/{locale}/hint", 0, request -> languageHint(request.parameters.get("locale")));
        routes.register("GET", "/api/transfer", 0, request -> {
            // With no query the full transfer state is returned. Otherwise the query becomes an
            // export selection; for example ?profiles=a,b gives profiles ["a","b"], relations []
            // and swapBindings false.
            if (request.query.isEmpty()) {
                return this.state.transfer();
            }
            JsonObject selection = new JsonObject();
            for (String key : new String[] {"profiles", "relations"}) {
                JsonArray values = new JsonArray();
                String value = request.query.get(key);
                if (value != null && !value.isEmpty()) {
                    // String.split keeps inner empty parts, so "a,,b" yields "a", "" and "b", but
                    // it drops trailing ones.
                    for (String part : value.split(",")) {
                        values.add(new JsonPrimitive(part));
                    }
                }
                selection.add(key, values);
            }
            String swapBindings = request.query.getOrDefault("swapBindings", "false");
            // Only the exact strings "true" and "false" are accepted, so "TRUE" is rejected even
            // though parseBoolean would read it.
            if (!"true".equals(swapBindings) && !"false".equals(swapBindings)) {
                throw new IllegalArgumentException("Expected a boolean");
            }
            selection.addProperty("swapBindings", Boolean.parseBoolean(swapBindings));
            return this.transfer.exportData(selection);
        });
        // POST only previews an import; PUT applies the same kind of body and replies with null.
        routes.register("POST", "/api/transfer", 4_194_304, request -> this.transfer.preview(request.body));
        routes.register("PUT", "/api/transfer", 4_194_304, request -> {
            this.transfer.apply(request.body);
            return null;
        });
    }

    private Map<String, Object> languageHint(String requested) {
        // The locale's display name is put into the translated message by a literal replace of
        // {0}, not by message formatting.
        String languageName = this.language.name(requested);
        return WebUiJson.object(
                "message", this.language.text(requested, HINT_MESSAGE).replace("{0}", languageName),
                "gotIt", this.language.text(requested, HINT_GOT_IT),
                "hide", this.language.text(requested, HINT_HIDE),
                "switch", this.language.text(requested, HINT_SWITCH));
    }

    private Map<String, Object> catalogState() {
        // The volatile field is read once into a local. Two concurrent callers may both build the
        // catalog, and the later store wins.
        Map<String, Object> cached = this.catalogCache;
        if (cached == null) {
            cached = this.state.catalog();
            this.catalogCache = cached;
        }
        return cached;
    }

    private FeatureConfig feature(String id) {
        // The web UI's own config is matched by id before the catalog is searched; an id found in
        // neither fails.
        FeatureConfig feature = this.config.id().equals(id) ? this.config : this.catalog.feature(id);
        if (feature == null) {
            throw new IllegalArgumentException("Unknown feature");
        }
        return feature;
    }

    /**
     * Every key and value is checked before anything is written, so one bad entry leaves all
     * preferences unchanged.
     */
    private void changePreferences(JsonObject body) {
        if (!this.preferences.ready()) {
            throw new IllegalArgumentException("Configuration interface settings are unavailable");
        }
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (!"favorites".equals(entry.getKey()) && !"languageHint".equals(entry.getKey())) {
                throw new IllegalArgumentException("Unknown interface preference");
            }
        }
        JsonElement favorites = body.get("favorites");
        if (favorites != null) {
            if (!favorites.isJsonObject()) {
                throw new IllegalArgumentException("Expected favorite changes");
            }
            for (Map.Entry<String, JsonElement> entry : favorites.getAsJsonObject().entrySet()) {
                // Favorites may only name features the catalog knows, and each value must be a
                // JSON boolean.
                if (this.catalog.feature(entry.getKey()) == null) {
                    throw new IllegalArgumentException("Unknown feature");
                }
                requireBoolean(entry.getValue());
            }
        }
        JsonElement languageHint = body.get("languageHint");
        if (languageHint != null) {
            requireBoolean(languageHint);
        }
        // From here on the body is known to be valid, and the changes are applied.
        if (favorites != null) {
            for (Map.Entry<String, JsonElement> entry : favorites.getAsJsonObject().entrySet()) {
                this.preferences.setFavorite(entry.getKey(), entry.getValue().getAsBoolean());
            }
        }
        if (languageHint != null) {
            this.config.languageHint().set(languageHint.getAsBoolean());
        }
    }

    private static void requireBoolean(JsonElement value) {
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) {
            throw new IllegalArgumentException("Expected a boolean");
        }
    }

    private void createProfile(JsonObject body) {
        // The name is read before beginCreate, so a body with no name never opens a creation
        // session.
        String name = WebUiJson.requiredString(body, "name");
        ProfileMutationResult result = this.profiles.beginCreate();
        requireSuccess(result, "begin creating");
        ProfileCreateSession session = result.createSession();
        try {
            session.setName(name);
            requireSuccess(session.commit(), "create");
        } finally {
            if (!session.isClosed()) {
                session.cancel();
            }
        }
    }

    /**
     * The status is put into the message that the caller sees.
     */
    private static void requireSuccess(ProfileMutationResult result, String action) {
        if (!result.succeeded()) {
            throw new IllegalArgumentException("Could not " + action + " profile: " + result.status());
        }
    }

    private void changeSetting(FeatureConfig feature, String settingId, JsonObject body) {
        // The web UI's own settings stay read-only while its preferences are not ready.
        if (feature == this.config && !this.preferences.ready()) {
            throw new IllegalArgumentException("Configuration interface settings are unavailable");
        }
        JsonElement value = body.get("value");
        if (value == null || !value.isJsonPrimitive()) {
            throw new IllegalArgumentException("Expected a setting value");
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        // "enabled" sets the toggle only for toggleable features; for other features it is looked
        // up like any other option id.
        if ("enabled".equals(settingId) && feature.toggleable()) {
            if (!primitive.isBoolean()) {
                throw new IllegalArgumentException("Expected a boolean");
            }
            feature.setEnabled(primitive.getAsBoolean());
            return;
        }
        for (ConfigOption<?> option : feature.options()) {
            if (!option.setting().id().equals(settingId)) {
                continue;
            }
            Object parsed;
            // Keybind options need a key-name string. Other values are typed by their JSON kind:
            // true becomes a Boolean, 5 a Number and "x" a String; Setting.set is left to accept
            // or reject that type.
            if (option.kind() == ConfigOption.Kind.KEYBIND) {
                if (!primitive.isString()) {
                    throw new IllegalArgumentException("Expected a key name");
                }
                parsed = Keybind.parse(primitive.getAsString());
            } else if (primitive.isBoolean()) {
                parsed = primitive.getAsBoolean();
            } else if (primitive.isNumber()) {
                parsed = primitive.getAsNumber();
            } else {
                parsed = primitive.getAsString();
            }
            // The language setting must get a string, and it is stored lower-cased with
            // Locale.ROOT, so "EN" becomes "en".
            if (option.setting() == this.config.language()) {
                if (!(parsed instanceof String selected)) {
                    throw new IllegalArgumentException("Expected a language code");
                }
                this.language.name(selected);
                parsed = selected.toLowerCase(Locale.ROOT);
            }
            setValue(option.setting(), parsed);
            return;
        }
        // Reached only when no option of the feature has this id.
        throw new IllegalArgumentException("Unknown setting");
    }

    /**
     * The wildcard Setting is widened to Setting<Object> so any parsed value can be passed; the
     * cast itself checks nothing.
     */
    @SuppressWarnings("unchecked")
    private static void setValue(Setting<?> setting, Object value) {
        ((Setting<Object>) setting).set(value);
    }

    /**
     * Returns one result per input entry, in input order, each with the name and a message.
     * Rejected entries get a message here; the others get the per-entry status of one changeMany
     * batch.
     */
    private List<Object> changeRelations(JsonObject body, String property) {
        if (this.relations.readiness() != RelationReadiness.READY) {
            throw new IllegalArgumentException("Relations are not ready");
        }
        Relation relation = Relation.valueOf(WebUiJson.requiredString(body, "relation"));
        if (relation == Relation.NONE) {
            throw new IllegalArgumentException("Choose Friend or Enemy");
        }
        JsonElement value = body.get(property);
        if (value == null || !value.isJsonArray()) {
            throw new IllegalArgumentException("Expected a list of players");
        }
        JsonArray entries = value.getAsJsonArray();
        // The limit is on the submitted list, so invalid and duplicate entries count toward the
        // 100.
        if (entries.size() > 100) {
            throw new IllegalArgumentException("Select at most 100 players at a time");
        }
        // Filled with nulls so each slot can be set by input index, including after the batch
        // returns.
        List<Object> results = new ArrayList<>(Collections.nCopies(entries.size(), null));
        List<RelationEntry> changes = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        Set<String> requested = new HashSet<>();
        Set<String> existing = new HashSet<>();
        // Only for add: the lower-cased names of entries on this list that have a player id, which
        // are compared against name keys below.
        if ("add".equals(property)) {
            for (RelationEntry entry : this.relations.entries(relation)) {
                if (entry.playerId() != null) {
                    existing.add(entry.name().toLowerCase(Locale.ROOT));
                }
            }
        }
        for (int index = 0; index < entries.size(); index++) {
            JsonElement raw = entries.get(index);
            if (!raw.isJsonObject()) {
                throw new IllegalArgumentException("Expected a player entry");
            }
            JsonObject entry = raw.getAsJsonObject();
            String name = WebUiJson.requiredString(entry, "name").trim();
            JsonElement identityValue = entry.get("uuid");
            UUID id = null;
            // A uuid is allowed only on remove, and a JSON null uuid counts as absent.
            if (identityValue != null && !identityValue.isJsonNull()) {
                if ("add".equals(property)) {
                    throw new IllegalArgumentException("Cannot add a player by UUID");
                }
                id = UUID.fromString(WebUiJson.requiredString(entry, "uuid"));
            }
            // The key is the UUID string when one is given, otherwise the trimmed lower-cased
            // name, so "Steve" and "steve " are duplicates.
            String key = id == null ? name.toLowerCase(Locale.ROOT) : id.toString();
            // Names must be 1 to 48 characters. Adding by name also needs letters, digits or
            // underscores only, so "bad name!" is rejected on add but allowed on remove.
            if (name.isEmpty() || name.length() > 48 || id == null && "add".equals(property) && !name.matches("[A-Za-z0-9_]{1,48}")) {
                results.set(index, WebUiJson.object("name", name, "message", "Invalid player name"));
            } else if (!requested.add(key)) {
                results.set(index, WebUiJson.object("name", name, "message", "Duplicate entry skipped"));
            } else if ("add".equals(property) && existing.contains(key)) {
                results.set(index, WebUiJson.object("name", name, "message", "Already on this list"));
            } else {
                changes.add(new RelationEntry(id, name, relation));
                indexes.add(index);
            }
        }
        // changeMany is called even when every entry was filtered out. A failure of the whole
        // batch throws and discards the per-entry messages.
        OperationResult<List<OperationResult<Void>>> batch = this.relations.changeMany(relation, property, changes);
        if (!batch.succeeded()) {
            throw new IllegalArgumentException("Could not " + property + " relations: " + batch.status());
        }
        List<OperationResult<Void>> statuses = batch.value();
        // indexes maps batch positions back to input positions. For input [a, a, b], indexes is
        // [0, 2], so status 1 (for b) lands in results[2].
        for (int index = 0; index < statuses.size(); index++) {
            results.set(indexes.get(index), WebUiJson.object("name", changes.get(index).name(), "message", statuses.get(index).message()));
        }
        return results;
    }
}
