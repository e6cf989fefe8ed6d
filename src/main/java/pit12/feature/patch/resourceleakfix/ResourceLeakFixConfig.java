/*
 * Declares the resource leak fix as a patch-category feature config with id resourceleakfix;
 * TextureMapRedirect reads its enabled() flag before closing metadata streams.
 */
package pit12.feature.patch.resourceleakfix;

import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.languages.Languages;

public final class ResourceLeakFixConfig extends FeatureConfig {
    public ResourceLeakFixConfig() {
        super("resourceleakfix", Languages.source("Resource Leak Fix"), ConfigCategory.PATCH,
                Languages.source("Fixes resource leaks during OptiFine texture loading."));
    }
}
