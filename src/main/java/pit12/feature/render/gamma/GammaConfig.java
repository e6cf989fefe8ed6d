/*
 * Defines the gamma feature's configuration in the render category. It holds one integer slider
 * setting, whose current value is read back as a float through gamma().
 */
package pit12.feature.render.gamma;

import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.IntegerSetting;
import pit12.runtime.languages.Languages;

public final class GammaConfig extends FeatureConfig {
    private final IntegerSetting gamma = integerSliderSetting("gamma",
            Languages.source("Gamma value"), Languages.source("Higher values make dark areas brighter."), 100, 0, 100, 1);

    public GammaConfig() {
        super("gamma", Languages.source("Gamma"), ConfigCategory.RENDER, Languages.source("Adjusts world brightness."));
    }

    /**
     * The integer setting value is widened to float unchanged, with no scaling, so 100 returns
     * 100.0F.
     */
    public float gamma() {
        return gamma.get().intValue();
    }
}
