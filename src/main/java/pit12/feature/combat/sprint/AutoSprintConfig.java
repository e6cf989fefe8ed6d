/*
 * Declares the auto sprint setting under combat with its key, name and description, and passes two
 * extra FeatureConfig flags, true then false.
 */
package pit12.feature.combat.sprint;

import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.languages.Languages;

public final class AutoSprintConfig extends FeatureConfig {

    public AutoSprintConfig() {
        super(
                "autosprint",
                Languages.source("Auto Sprint"),
                ConfigCategory.COMBAT,
                Languages.source("Sprints automatically while moving forward."),
                true,
                false
        );
    }

}
