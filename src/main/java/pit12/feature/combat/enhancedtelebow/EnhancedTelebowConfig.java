/*
 * Declares the Telebow config with two boolean settings, which EnhancedTelebowFeature re-reads
 * whenever the enabled flag or either setting changes.
 */
package pit12.feature.combat.enhancedtelebow;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.languages.Languages;

/** Aim and release options for Telebow handling. */
public final class EnhancedTelebowConfig extends FeatureConfig {

    /**
     * Defaults on; with the feature enabled it makes EnhancedTelebowFeature listen to arrows so
     * the look can be put back after a matched teleport.
     */
    final BooleanSetting keepAim =
            booleanSetting(
                    "keep_aim",
                    Languages.source("Keep aim on teleport"),
                    Languages.source("Keeps your aim when you teleport."),
                    true);

    /**
     * Defaults off; when on, release() hands out the TelebowRelease policy instead of null.
     */
    final BooleanSetting sneakOnRelease =
            booleanSetting(
                    "sneak_on_release",
                    Languages.source("Sneak on release"),
                    Languages.source("Left click to skip the automatic sneak."),
                    false);

    public EnhancedTelebowConfig() {
        super(
                "enhanced_telebow",
                Languages.source("Enhanced Telebow"),
                ConfigCategory.COMBAT,
                Languages.source("Some enhancements to the Telebow."),
                true,
                false);
    }
}
