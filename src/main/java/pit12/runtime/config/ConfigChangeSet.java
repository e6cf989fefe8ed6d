package pit12.runtime.config;

import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/** The settings changed together, by feature id; a feature's on/off toggle is the setting "enabled". */
public final class ConfigChangeSet {
    private final Map<String, Set<String>> changes;

    ConfigChangeSet(Map<String, Set<String>> changes) {
        this.changes = changes;
    }

    public boolean affects(String featureId, String settingId) {
        Set<String> settings = changes.get(featureId);
        return settings != null && settings.contains(settingId);
    }

    /** Calls the action with each changed feature id and setting id. */
    public void forEach(BiConsumer<String, ? super String> action) {
        changes.forEach((featureId, settings) -> settings.forEach(settingId -> action.accept(featureId, settingId)));
    }
}
