package pit12.runtime.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;

import pit12.shared.event.Listeners;

/**
 * The registered feature configs, in registration order. Settings may change on any thread; the
 * listeners hear of each change set on the client thread.
 */
public final class ConfigCatalog {
    private final Executor clientThread;
    private final List<FeatureConfig> features = new ArrayList<>();
    private final Map<String, FeatureConfig> byId = new HashMap<>();
    private final Listeners<ConfigChangeListener> listeners = new Listeners<>();

    public ConfigCatalog(Executor clientThread) {
        this.clientThread = clientThread;
    }

    public void register(FeatureConfig... configs) {
        for (FeatureConfig config : configs) {
            if (config.catalog != null || byId.putIfAbsent(config.id(), config) != null) {
                throw new IllegalArgumentException("Config already registered: " + config.id());
            }
            config.catalog = this;
            features.add(config);
        }
    }

    public List<FeatureConfig> features() {
        return Collections.unmodifiableList(features);
    }

    /** The feature with this id, or null. */
    public FeatureConfig feature(String id) {
        return byId.get(id);
    }

    public void addListener(ConfigChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Gives every setting of every feature the value looked up by feature id and setting id, or its
     * default where the lookup gives null, and reports all changes as one set. A value the setting
     * refuses is replaced by the default; the ids of those settings ("feature/setting") are returned.
     */
    public List<String> apply(BiFunction<String, String, Object> values) {
        Map<String, Set<String>> changed = new LinkedHashMap<>();
        List<String> rejected = new ArrayList<>();
        for (FeatureConfig feature : features) {
            for (Setting<?> setting : feature.settings()) {
                Object value = values.apply(feature.id(), setting.id());
                boolean assigned;
                try {
                    assigned = setting.assign(value == null ? setting.defaultValue() : value);
                } catch (IllegalArgumentException refused) {
                    rejected.add(feature.id() + "/" + setting.id());
                    assigned = setting.assign(setting.defaultValue());
                }
                if (assigned) {
                    changed.computeIfAbsent(feature.id(), id -> new LinkedHashSet<>()).add(setting.id());
                }
            }
        }
        if (!changed.isEmpty()) {
            changed(new ConfigChangeSet(changed));
        }
        return rejected;
    }

    void changed(ConfigChangeSet changes) {
        clientThread.execute(() -> listeners.notify(listener -> listener.onConfigChanged(changes)));
    }
}
