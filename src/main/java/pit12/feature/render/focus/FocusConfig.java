/*
 * Declares the settings of the Focus render feature, which keeps some players at normal opacity
 * and fades the rest. The settings fall into two groups. The general group holds the targeting
 * mode, the faded opacity, the hurt-time option and two keybinds. The diamond equipment group
 * decides which armour pieces count and whether one piece is enough or every selected piece is
 * needed. Feature code reads the package-private fields directly.
 */
package pit12.feature.render.focus;

import static pit12.runtime.languages.Languages.source;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ChoiceSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.IntegerSetting;
import pit12.runtime.config.KeybindSetting;

public final class FocusConfig extends FeatureConfig {
    final ChoiceSetting mode;
    final IntegerSetting opacity;
    final BooleanSetting targetPriority;
    final KeybindSetting toggleKey;
    final KeybindSetting cycleKey;
    final ChoiceSetting equipmentMatch;
    final BooleanSetting chestplate;
    final BooleanSetting boots;
    final BooleanSetting leggings;
    final BooleanSetting helmet;

    public FocusConfig() {
        super("focus", source("Focus"), ConfigCategory.RENDER,
                source("Keeps selected players visible and fades other players."), true, false);
        category("general", source("General"));
        // Choice ids run from 0 to 3, and the default is 0 (Non-Diamond). The TDM label is passed
        // as a plain string instead of through source, unlike the other labels.
        mode = choiceSetting("mode", source("Mode"),
                source("Chooses which players keep their normal opacity."), 0,
                new ChoiceSetting.Choice(0, source("Non-Diamond")),
                new ChoiceSetting.Choice(1, "TDM"),
                new ChoiceSetting.Choice(2, source("Enemies")),
                new ChoiceSetting.Choice(3, source("TDM + Non-Diamond")));
        // The slider runs from 0 to 100 in steps of 1 and starts at 0. By the description, the
        // default therefore hides non-targets completely, names included.
        opacity = integerSliderSetting("opacity", source("Non-target opacity"),
                source("Opacity of other players. Zero hides their models and names."), 0, 0, 100, 1);
        targetPriority = booleanSetting("target_priority", source("Hurt time"),
                source("Makes clients that target by hurt time less likely to pick non-targets."), false);
        toggleKey = keybindSetting("toggle_key", source("Toggle key"),
                source("Toggles Focus without changing the selected mode."), 0);
        cycleKey = keybindSetting("cycle_key", source("Cycle mode key"),
                source("Cycles modes only while Focus is enabled."), 0);
        category("diamond_equipment", source("Diamond equipment"));
        // The default is 1 (OR), so with all four pieces enabled a player wearing any one of them
        // matches. With AND, a player must wear every enabled piece.
        equipmentMatch = choiceSetting("equipment_match", source("Match rule"),
                source("AND: all selected pieces. OR: any selected piece."), 1,
                new ChoiceSetting.Choice(0, "AND"),
                new ChoiceSetting.Choice(1, "OR"));
        chestplate = booleanSetting("chestplate", source("Chestplate"),
                source("Checks for a diamond chestplate."), true);
        boots = booleanSetting("boots", source("Boots"), source("Checks for diamond boots."), true);
        leggings = booleanSetting("leggings", source("Leggings"), source("Checks for diamond leggings."), true);
        helmet = booleanSetting("helmet", source("Helmet"), source("Checks for a diamond or golden helmet."), true);
    }
}
