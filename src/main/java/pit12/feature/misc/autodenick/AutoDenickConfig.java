/*
 * Settings for automatic lookups of nicked players. They are registered as auto_denick in the misc
 * category and have two toggles that both default to true.
 */
package pit12.feature.misc.autodenick;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.languages.Languages;

public final class AutoDenickConfig extends FeatureConfig {

    /**
     * Package-private so AutoDenickFeature can read it directly; it is passed unchanged as the
     * third automation argument.
     */
    final BooleanSetting successOnly = booleanSetting("success_only",
            Languages.source("Only show successful queries"),
            Languages.source("Hides failed automatic queries and monitoring messages."), true);
    /**
     * Becomes the second automation argument, but only matters while the feature is enabled.
     */
    final BooleanSetting monitor = booleanSetting("monitor",
            Languages.source("Keep monitoring"),
            Languages.source("Continues automatic lookups until a real name is found."), true);

    public AutoDenickConfig() {
        super("auto_denick", Languages.source("Auto Denick"), ConfigCategory.MISC,
                Languages.source("Looks up nicked players when you enter the Pit or they join."));
    }
}
