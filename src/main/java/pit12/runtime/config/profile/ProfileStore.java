/*
 * Holds named copies of a catalog's setting values and keeps the live values in step with the
 * active one. load must run first: it fills the list from disk or makes a fresh Default profile,
 * pushes the active profile into the catalog and subscribes to catalog changes. From then on each
 * catalog change set is captured back into the active profile and saved. Each mutation,
 * synchronized on the store, edits the list and on success recaptures, saves and tells the
 * Runnable listeners. Stored values become setting input through decode and turn back into JSON
 * through Gson trees.
 */
package pit12.runtime.config.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.Setting;
import pit12.runtime.config.profile.api.ProfileCreateSession;
import pit12.runtime.config.profile.api.ProfileMutationResult;
import pit12.runtime.config.profile.api.ProfileMutationResult.Status;
import pit12.runtime.config.profile.api.ProfileSummary;
import pit12.runtime.config.profile.api.Profiles;
import pit12.runtime.config.profile.api.ProfilesSnapshot;
import pit12.runtime.config.profile.api.ProfilesSnapshot.LoadState;
import pit12.runtime.languages.Languages;
import pit12.shared.event.Listeners;
import pit12.shared.storage.AtomicFile;

/**
 * Keeps the profiles of one catalog in profiles.json in the given folder:
 * {"active": id, "profiles": [{"id", "name", "settings": {featureId: {settingId: value}}}]}.
 * Every change is written at once. If the file cannot be read, the defaults are used and the file
 * is left as it is: changes then stay in memory only.
 */
public final class ProfileStore implements Profiles {
    private static final Logger LOGGER = LogManager.getLogger(ProfileStore.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Applies to the trimmed name: 32 characters pass, 33 give INVALID_NAME.
     */
    private static final int MAX_NAME_LENGTH = 32;

    private final Path file;
    private final ConfigCatalog catalog;
    private final Listeners<Runnable> listeners = new Listeners<>();
    /**
     * Insertion order is the order snapshot lists profiles and save writes them.
     */
    private final List<Profile> profiles = new ArrayList<>();
    /**
     * Only ever added to, so a message stays in every later snapshot.
     */
    private final List<String> problems = new ArrayList<>();
    /**
     * delete refuses this profile, so it stays in the list.
     */
    private Profile active;
    private LoadState loadState = LoadState.LOADED;
    /**
     * False once reading failed, so the unread file is not overwritten and save only marks changes
     * as unpersisted.
     */
    private boolean writable = true;
    /**
     * True while the in-memory state is not on disk; captured watches it flip to decide whether to
     * notify.
     */
    private boolean unpersisted;

    public ProfileStore(Path folder, ConfigCatalog catalog) {
        this.file = folder.resolve("profiles.json");
        this.catalog = catalog;
    }

    /** Reads the profiles, applies the active one and from then on saves every change to it. */
    public synchronized void load() {
        // Checked first because a missing file, unlike an unreadable one, gets a fresh file
        // written below.
        boolean found = Files.exists(file);
        try {
            if (found) {
                read(new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
            }
        } catch (IOException | JsonParseException | IllegalArgumentException failure) {
            LOGGER.warn("Could not read profiles from {}", file, failure);
            profiles.clear();
            loadState = LoadState.FAILED;
            writable = false;
            problems.add(Languages.source("Saved profiles could not be read, so changes are not saved"));
        }
        // Only with no file or after a failure, because read refuses a list that lacks the active
        // profile.
        if (profiles.isEmpty()) {
            active = new Profile(UUID.randomUUID(), Languages.source("Default"), new JsonObject());
            profiles.add(active);
        }
        applyActive();
        // Recaptured so the stored values match the catalog after defaults filled gaps and refused
        // values were replaced.
        active.settings = capture();
        if (!found) {
            save();
        }
        // Every later change set, whoever made it, ends up in captured.
        catalog.addListener(changes -> captured());
    }

    @Override
    public synchronized ProfilesSnapshot snapshot() {
        List<ProfileSummary> summaries = new ArrayList<>();
        for (Profile profile : profiles) {
            summaries.add(new ProfileSummary(profile.id, profile.name));
        }
        return new ProfilesSnapshot(summaries, loadState, active.id, problems, unpersisted);
    }

    @Override
    public ProfileMutationResult beginCreate() {
        // Nothing is touched until the session's commit, which takes the store's lock itself.
        return new ProfileMutationResult(Status.SUCCESS, new CreateSession());
    }

    @Override
    public synchronized ProfileMutationResult rename(UUID id, String name) {
        Profile profile = find(id);
        // Passing the profile itself lets it keep its own name in another case, such as "pvp" to
        // "PvP".
        Status problem = profile == null ? Status.NOT_FOUND : nameProblem(name, profile);
        if (problem != null) {
            return result(problem);
        }
        profile.name = name.trim();
        return changed();
    }

    @Override
    public synchronized ProfileMutationResult delete(UUID id) {
        Profile profile = find(id);
        if (profile == null || profile == active) {
            return result(profile == null ? Status.NOT_FOUND : Status.ACTIVE_PROFILE);
        }
        profiles.remove(profile);
        return changed();
    }

    @Override
    public synchronized ProfileMutationResult switchTo(UUID id) {
        Profile profile = find(id);
        if (profile == null) {
            return result(Status.NOT_FOUND);
        }
        // The profile being left takes the current values first, so edits the change listener has
        // not captured yet stay with it.
        active.settings = capture();
        active = profile;
        // Settings the new profile lacks fall back to defaults, not to the old profile's values.
        applyActive();
        return changed();
    }

    @Override
    public synchronized ProfileMutationResult resetActive() {
        // A lookup that always gives null sets every setting to its default; the refused list is
        // ignored.
        catalog.apply((featureId, settingId) -> null);
        return changed();
    }

    @Override
    public synchronized JsonObject exportProfile(UUID id) {
        Profile profile = find(id);
        // For the active profile these are the values as last captured.
        return profile == null ? null : profile.settings;
    }

    @Override
    public synchronized ProfileMutationResult importProfile(String name, JsonObject settings) {
        // Only the name is checked here; the settings are stored as given and only checked when
        // switchTo applies them, where refused values become defaults.
        Status problem = nameProblem(name, null);
        if (problem != null) {
            return result(problem);
        }
        profiles.add(new Profile(UUID.randomUUID(), name.trim(), settings));
        return changed();
    }

    @Override
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /**
     * Any shape problem throws, so load treats the whole file as unreadable; a profile entry whose
     * "id" is missing fails in string().
     */
    private void read(JsonElement root) throws IOException {
        JsonObject object = object(root);
        JsonElement list = object.get("profiles");
        if (list == null || !list.isJsonArray()) {
            throw new IOException("Profiles must be a list");
        }
        for (JsonElement element : list.getAsJsonArray()) {
            JsonObject entry = object(element);
            Profile profile = new Profile(UUID.fromString(string(entry, "id")), string(entry, "name"),
                    object(entry.get("settings")));
            // find returns the first match, so a second profile with the same id could never be
            // reached.
            if (find(profile.id) != null) {
                throw new IOException("Duplicate profile " + profile.id);
            }
            profiles.add(profile);
        }
        // An empty list fails here too, since find then gives null.
        active = find(UUID.fromString(string(object, "active")));
        if (active == null) {
            throw new IOException("The active profile is missing");
        }
    }

    private void applyActive() {
        JsonObject settings = active.settings;
        // Looks up settings[featureId][settingId]; a missing feature, a non-object entry or a
        // missing setting gives null, which apply turns into the default.
        List<String> rejected = catalog.apply((featureId, settingId) -> {
            JsonElement values = settings.get(featureId);
            return values != null && values.isJsonObject() ? decode(values.getAsJsonObject().get(settingId)) : null;
        });
        // The message is added once however many values are refused, while the log names each
        // "feature/setting".
        if (!rejected.isEmpty()) {
            LOGGER.warn("Profile {} has invalid values for {}; using the defaults", active.name, rejected);
            String problem = Languages.source("Some saved settings were invalid and were reset to their defaults");
            if (!problems.contains(problem)) {
                problems.add(problem);
            }
        }
    }

    /**
     * The profile list is unchanged here, so listeners are told only when unpersisted flips, as on
     * the first failed save after good ones.
     */
    private synchronized void captured() {
        active.settings = capture();
        boolean before = unpersisted;
        save();
        if (before != unpersisted) {
            listeners.notify(Runnable::run);
        }
    }

    private ProfileMutationResult changed() {
        active.settings = capture();
        save();
        listeners.notify(Runnable::run);
        return result(Status.SUCCESS);
    }

    /**
     * Built from the catalog alone, so features or settings a profile stored that the catalog
     * lacks are dropped once it is recaptured.
     */
    private JsonObject capture() {
        JsonObject all = new JsonObject();
        for (FeatureConfig feature : catalog.features()) {
            JsonObject values = new JsonObject();
            for (Setting<?> setting : feature.settings()) {
                values.add(setting.id(), GSON.toJsonTree(setting.get()));
            }
            all.add(feature.id(), values);
        }
        return all;
    }

    private void save() {
        if (!writable) {
            unpersisted = true;
            return;
        }
        JsonArray list = new JsonArray();
        for (Profile profile : profiles) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", profile.id.toString());
            entry.addProperty("name", profile.name);
            entry.add("settings", profile.settings);
            list.add(entry);
        }
        JsonObject root = new JsonObject();
        root.addProperty("active", active.id.toString());
        root.add("profiles", list);
        try {
            AtomicFile.write(file, GSON.toJson(root));
            // Cleared only by a successful write, so one good save after failures makes the state
            // persisted again.
            unpersisted = false;
        } catch (IOException | SecurityException failure) {
            LOGGER.warn("Could not save profiles to {}", file, failure);
            unpersisted = true;
        }
    }

    private Status nameProblem(String name, Profile renamed) {
        // Null counts as empty; trimming means "  Main  " is checked, and stored, as "Main".
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty() || trimmed.length() > MAX_NAME_LENGTH) {
            return Status.INVALID_NAME;
        }
        for (Profile profile : profiles) {
            // Case is ignored, so "Main" blocks "main"; renamed is skipped so a profile never
            // clashes with itself.
            if (profile != renamed && profile.name.equalsIgnoreCase(trimmed)) {
                return Status.DUPLICATE_NAME;
            }
        }
        return null;
    }

    private Profile find(UUID id) {
        for (Profile profile : profiles) {
            // A null id matches nothing, giving null.
            if (profile.id.equals(id)) {
                return profile;
            }
        }
        return null;
    }

    private static ProfileMutationResult result(Status status) {
        return new ProfileMutationResult(status, null);
    }

    /** A stored value as the web UI would pass it; anything but a primitive is refused by every setting. */
    private static Object decode(JsonElement value) {
        // Null stays null and becomes the default, while JsonNull, an object or an array is
        // returned as itself.
        if (value == null || !value.isJsonPrimitive()) {
            return value;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        // A JSON string stays text even if it looks like a number, so "5" is refused by a number
        // setting; a number comes back as a Number that Setting reads through doubleValue.
        return primitive.isBoolean() ? primitive.getAsBoolean()
                : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString();
    }

    private static JsonObject object(JsonElement element) throws IOException {
        if (element == null || !element.isJsonObject()) {
            throw new IOException("Expected an object");
        }
        return element.getAsJsonObject();
    }

    private static String string(JsonObject object, String key) throws IOException {
        JsonElement value = object.get(key);
        // Only a JSON string counts; a numeric id or name is refused, not converted.
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            throw new IOException("Expected a text for " + key);
        }
        return value.getAsString();
    }

    private static final class Profile {
        final UUID id;
        /**
         * Name and settings change only under the store's lock.
         */
        String name;
        JsonObject settings;

        Profile(UUID id, String name, JsonObject settings) {
            this.id = id;
            this.name = name;
            this.settings = settings;
        }
    }

    private final class CreateSession implements ProfileCreateSession {
        private String name;
        /**
         * Set by a successful commit or by cancel; commit on a closed session returns CLOSED.
         */
        private boolean closed;

        @Override
        public void setName(String name) {
            this.name = name;
        }

        /** Adds a copy of the active profile's values under the name; a bad name leaves the session open. */
        @Override
        public ProfileMutationResult commit() {
            synchronized (ProfileStore.this) {
                Status problem = closed ? Status.CLOSED : nameProblem(name, null);
                if (problem != null) {
                    return result(problem);
                }
                closed = true;
                // Copies the catalog's current values, not active.settings, and does not switch to
                // the new profile.
                profiles.add(new Profile(UUID.randomUUID(), name.trim(), capture()));
                return changed();
            }
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public void cancel() {
            closed = true;
        }
    }
}
