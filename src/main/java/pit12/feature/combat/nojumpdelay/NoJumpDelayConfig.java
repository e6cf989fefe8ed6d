/*
 * Declares the no jump delay setting under combat with its key, name and description, using the
 * four-argument FeatureConfig constructor rather than the six-argument one.
 */
package pit12.feature.combat.nojumpdelay;

import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.languages.Languages;

public final class NoJumpDelayConfig extends FeatureConfig {

    public NoJumpDelayConfig() {
        super(
                "nojumpdelay",
                Languages.source("No Jump Delay"),
                ConfigCategory.COMBAT,
                Languages.source("Removes the delay between jumps while holding the jump key.")
        );
    }

}
