package pit12.runtime.config;

/** Told on the client thread about each batch of setting changes in a catalog. */
@FunctionalInterface
public interface ConfigChangeListener {
    void onConfigChanged(ConfigChangeSet changes);
}
