/*
 * Defines the telebow prediction config in the provider category with two millisecond margin
 * sliders, a cooldown correction toggle and a choice of when cooldowns appear. The fields are
 * package-private and final, so other code in the telebow package can read them directly.
 */
package pit12.feature.provider.telebow;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ChoiceSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.IntegerSetting;
import pit12.runtime.languages.Languages;

public final class TelebowPredictionConfig extends FeatureConfig {
    final IntegerSetting predictionMargin;
    final IntegerSetting teleportExtraMargin;
    /**
     * Field initializers run after super() returns and before the constructor body, so
     * correctCooldown and cooldownDetection are created before the two sliders.
     */
    final BooleanSetting correctCooldown = booleanSetting("correct_cooldown",
            Languages.source("Correct cooldown estimates"),
            Languages.source("Updates cooldown estimates after successful Telebow teleports."),
            true);
    /**
     * The 1 before the choices equals the id of the On teleport choice; each Choice carries its
     * own explicit id, 0 or 1.
     */
    final ChoiceSetting cooldownDetection = choiceSetting("cooldown_detection",
            Languages.source("Cooldown detection"),
            Languages.source("Shows cooldowns immediately after shooting or after a successful teleport."),
            1,
            new ChoiceSetting.Choice(0, Languages.source("On shot")),
            new ChoiceSetting.Choice(1, Languages.source("On teleport")));

    public TelebowPredictionConfig() {
        super("telebow_prediction", Languages.source("Telebow Prediction"), ConfigCategory.PROVIDER,
                Languages.source("Tracks Telebow shots and cooldowns."), false);
        this.predictionMargin = integerSliderSetting("prediction_margin_ms",
                Languages.source("Prediction margin (ms)"),
                Languages.source("Allows for delays when predicting shots and tracking cooldowns."),
                250, 0, 1000, 25);
        this.teleportExtraMargin = integerSliderSetting("teleport_extra_margin_ms",
                Languages.source("Extra teleport margin (ms)"),
                Languages.source("Adds to the prediction margin for Telebow teleports."),
                100, 0, 1000, 25);
    }
}
