/*
 * Ties the auto sprint config to the client lifecycle. start binds it into the client, and stop
 * binds null, so the client then reports auto sprint off.
 */
package pit12.feature.combat.sprint;

import pit12.shared.lifecycle.ClientLifecycle;

public final class AutoSprintFeature implements ClientLifecycle {

    private final AutoSprintConfig config;
    private final AutoSprintBinding binding;

    public AutoSprintFeature(AutoSprintConfig config, AutoSprintBinding binding) {
        this.config = config;
        this.binding = binding;
    }

    @Override
    public void start() {
        this.binding.pit12$bindSprintConfig(this.config);
    }

    @Override
    public void stop() {
        this.binding.pit12$bindSprintConfig(null);
    }

}
