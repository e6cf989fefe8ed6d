package pit12.feature.client.webui;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.config.ConfigOption;
import pit12.runtime.config.Setting;
import pit12.shared.storage.AtomicFile;

/**
 * The web UI's favourite features and its own settings (the language, the language hint...), kept
 * in one JSON file. A file that can't be read leaves the preferences not ready, and then they are
 * never written over. Add it as a listener of the settings catalog so setting changes are saved.
 */
public final class WebUiPreferences implements ConfigChangeListener {
    private static final Logger LOGGER = LogManager.getLogger(WebUiPreferences.class);

    private final Path path;
    private final WebUiConfig config;
    private final Set<String> favorites = new LinkedHashSet<>();
    private volatile boolean ready;
    private volatile String problem;

    public WebUiPreferences(Path path, WebUiConfig config) {
        this.path = path;
        this.config = config;
    }

    /** Reads the file, putting its setting values into the web UI's config. */
    @SuppressWarnings("unchecked")
    public synchronized void load() {
        if (Files.notExists(path)) {
            ready = true;
            return;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            for (JsonElement favorite : root.getAsJsonArray("favorites")) {
                favorites.add(favorite.getAsString());
            }
            JsonObject settings = root.getAsJsonObject("settings");
            for (ConfigOption<?> option : config.options()) {
                JsonElement value = settings.get(option.setting().id());
                if (value == null) {
                    continue;
                }
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                try {
                    ((Setting<Object>) option.setting()).set(primitive.isBoolean() ? primitive.getAsBoolean()
                            : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString());
                } catch (IllegalArgumentException e) {
                    LOGGER.warn("Ignoring the saved value of {}: {}", option.setting().id(), e.getMessage());
                }
            }
            ready = true;
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not read the web UI preferences", e);
            favorites.clear();
            problem = "Could not read the interface preferences: " + e.getMessage();
        }
    }

    synchronized List<String> favorites() {
        return new ArrayList<>(favorites);
    }

    boolean ready() {
        return ready;
    }

    String problem() {
        return problem;
    }

    synchronized void setFavorite(String featureId, boolean favorite) {
        if (favorite ? favorites.add(featureId) : favorites.remove(featureId)) {
            save();
        }
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        synchronized (this) {
            save();
        }
    }

    private void save() {
        if (!ready) {
            return;
        }
        JsonObject root = new JsonObject();
        JsonArray list = new JsonArray();
        favorites.forEach(id -> list.add(new JsonPrimitive(id)));
        root.add("favorites", list);
        Map<String, Object> settings = WebUiJson.object();
        for (ConfigOption<?> option : config.options()) {
            settings.put(option.setting().id(), option.setting().get());
        }
        root.add("settings", new GsonBuilder().create().toJsonTree(settings));
        try {
            AtomicFile.write(path, new GsonBuilder().setPrettyPrinting().create().toJson(root));
            problem = null;
        } catch (IOException e) {
            LOGGER.warn("Could not save the web UI preferences", e);
            problem = "Could not save the interface preferences: " + e.getMessage();
        }
    }
}
