/*
 * Declares the scoreboard fix as a patch-category feature config with id scoreboardfix;
 * MinecraftMixin reads its enabled() flag through the binding.
 */
package pit12.feature.patch.scoreboardfix;

import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.languages.Languages;

public final class ScoreboardFixConfig extends FeatureConfig {
    public ScoreboardFixConfig() {
        super("scoreboardfix", Languages.source("Scoreboard Fix"), ConfigCategory.PATCH,
                Languages.source("Fixes crashes that can occur during scoreboard updates."));
    }
}
