/*
 * Declares the config for the early-release guard under id "enhanced_mlb" in the combat category;
 * MinecraftRedirect reads its enabled() flag each time a bow use stop is redirected.
 */
package pit12.feature.combat.enhancedmlb;

import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.languages.Languages;

/** Mega Longbow early-release safety switch. */
public final class EnhancedMlbConfig extends FeatureConfig {

    public EnhancedMlbConfig() {
        super(
                "enhanced_mlb",
                Languages.source("Enhanced MLB"),
                ConfigCategory.COMBAT,
                Languages.source("Delays an early Mega Longbow release until the bow can fire."),
                true,
                false);
    }
}
