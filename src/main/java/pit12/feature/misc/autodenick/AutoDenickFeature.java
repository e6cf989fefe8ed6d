/*
 * Keeps the denick automation's automatic-query settings in line with the config. The constructor
 * and start push the enabled, monitor and success-only values, and start also subscribes to config
 * changes. Stop unsubscribes, turns off both automatic flags and keeps the current success-only
 * value. Changes to other keys are ignored.
 */
package pit12.feature.misc.autodenick;

import pit12.feature.client.denick.api.DenickAutomation;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.shared.lifecycle.ClientLifecycle;

public final class AutoDenickFeature implements ClientLifecycle, ConfigChangeListener {

    private final ConfigCatalog configs;
    private final AutoDenickConfig config;
    private final DenickAutomation denick;

    public AutoDenickFeature(
            ConfigCatalog configs,
            AutoDenickConfig config,
            DenickAutomation denick) {
        this.configs = configs;
        this.config = config;
        this.denick = denick;
        // Pushed here as well, so the automation matches the config before start is called.
        updateAutomation();
    }

    @Override
    public void start() {
        configs.addListener(this);
        updateAutomation();
    }

    @Override
    public void stop() {
        configs.removeListener(this);
        // Passes false for both enabled and monitor, whatever the settings say.
        denick.setAutomaticQueries(false, false, config.successOnly.get());
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        // Any one of the three keys is enough to push all three values together.
        if (changes.affects(config.id(), "enabled")
                || changes.affects(config.id(), config.monitor.id())
                || changes.affects(config.id(), config.successOnly.id())) {
            updateAutomation();
        }
    }

    private void updateAutomation() {
        denick.setAutomaticQueries(config.enabled(), config.monitor.get(),
                config.successOnly.get());
    }
}
