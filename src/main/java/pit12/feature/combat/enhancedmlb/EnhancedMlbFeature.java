/*
 * Connects the config to the release guard by handing it to the binding on start and clearing it
 * with null on stop, so the guard can act only between those two calls.
 */
package pit12.feature.combat.enhancedmlb;

import pit12.shared.lifecycle.ClientLifecycle;

/** Binds the Minecraft release mixin to this feature's live config. */
public final class EnhancedMlbFeature implements ClientLifecycle {

    private final EnhancedMlbConfig config;
    private final EnhancedMlbBinding binding;

    public EnhancedMlbFeature(EnhancedMlbConfig config, EnhancedMlbBinding binding) {
        this.config = config;
        this.binding = binding;
    }

    @Override
    public void start() {
        binding.pit12$bindEnhancedMlb(config);
    }

    @Override
    public void stop() {
        binding.pit12$bindEnhancedMlb(null);
    }
}
