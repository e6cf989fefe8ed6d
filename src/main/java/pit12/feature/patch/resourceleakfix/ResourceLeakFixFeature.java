/*
 * Ties the resource leak fix config to the client lifecycle: start binds the config into the
 * binding, and stop binds null, which TextureMapRedirect still treats as enabled.
 */
package pit12.feature.patch.resourceleakfix;

import pit12.shared.lifecycle.ClientLifecycle;

public final class ResourceLeakFixFeature implements ClientLifecycle {
    private final ResourceLeakFixConfig config;
    private final ResourceLeakFixBinding binding;

    public ResourceLeakFixFeature(ResourceLeakFixConfig config, ResourceLeakFixBinding binding) {
        this.config = config;
        this.binding = binding;
    }

    @Override
    public void start() {
        binding.pit12$bindResourceLeakFixConfig(config);
    }

    @Override
    public void stop() {
        binding.pit12$bindResourceLeakFixConfig(null);
    }
}
