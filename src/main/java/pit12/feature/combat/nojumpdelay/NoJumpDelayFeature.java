/*
 * Ties the config to the client lifecycle. start binds it through the binding, and stop binds
 * null, which makes the client report the feature as off.
 */
package pit12.feature.combat.nojumpdelay;

import pit12.shared.lifecycle.ClientLifecycle;

public final class NoJumpDelayFeature implements ClientLifecycle {

    private final NoJumpDelayConfig config;
    private final NoJumpDelayBinding binding;

    public NoJumpDelayFeature(NoJumpDelayConfig config, NoJumpDelayBinding binding) {
        this.config = config;
        this.binding = binding;
    }

    @Override
    public void start() {
        this.binding.pit12$bindNoJumpDelayConfig(this.config);
    }

    @Override
    public void stop() {
        this.binding.pit12$bindNoJumpDelayConfig(null);
    }

}
