/*
 * Builds the Telebow landing settings in the constructor as public final fields, which
 * TelebowLandingFeature reads directly: four shooter filters, a cooldown toggle, four packed ARGB
 * colors, a name toggle, and hold and fade durations in milliseconds.
 */
package pit12.feature.render.telebowlanding;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ColorSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.IntegerSetting;
import pit12.runtime.languages.Languages;

public final class TelebowLandingConfig extends FeatureConfig {
    /**
     * Public so the feature can call get on each setting at use time, which means edits take
     * effect without copying values.
     */
    public final BooleanSetting own;
    public final BooleanSetting friends;
    public final BooleanSetting enemies;
    public final BooleanSetting others;
    public final BooleanSetting ignoreCooldown;
    /**
     * Alpha is the top byte, as in 0xFF55FFFF. The feature treats a group as shown only when its
     * toggle is on and its color alpha is non-zero.
     */
    public final ColorSetting ownColor;
    public final ColorSetting friendColor;
    public final ColorSetting enemyColor;
    public final ColorSetting otherColor;
    public final BooleanSetting showNames;
    public final IntegerSetting holdTime;
    public final IntegerSetting fadeTime;

    public TelebowLandingConfig() {
        // The "telebow" id and every setting key below must match the strings
        // TelebowLandingFeature passes to affects, or changes to them will not reach it.
        super("telebow", Languages.source("Telebow Landing"), ConfigCategory.RENDER,
                Languages.source("Shows where Telebow shots are likely to land."));
        category("shooters", Languages.source("Shooters"));
        own = booleanSetting("own", Languages.source("Own"), Languages.source("Shows your trails and landing points."), true);
        friends = booleanSetting("friends", Languages.source("Friends"),
                Languages.source("Shows friends' trails and landing points."), true);
        enemies = booleanSetting("enemies", Languages.source("Enemies"),
                Languages.source("Shows enemies' trails and landing points."), true);
        others = booleanSetting("others", Languages.source("Others"),
                Languages.source("Shows other players' trails and landing points."), true);
        category("prediction", Languages.source("Prediction"));
        // When on, the feature asks the prediction provider to reject cooldown arrows and
        // registers which shooter groups need cooldown tracking.
        ignoreCooldown = booleanSetting("ignore_cooldown",
                Languages.source("Ignore arrows during cooldown"),
                Languages.source("Skips predictions for arrows fired during a tracked Telebow cooldown."), true);
        category("appearance", Languages.source("Appearance"));
        ownColor = colorPickerSetting("own_color", Languages.source("Own color"),
                Languages.source("Color and opacity of your Telebow predictions."), 0xFF55FFFF);
        friendColor = colorPickerSetting("friend_color", Languages.source("Friend color"),
                Languages.source("Color and opacity of friends' Telebow predictions."), 0xFF55FF55);
        enemyColor = colorPickerSetting("enemy_color", Languages.source("Enemy color"),
                Languages.source("Color and opacity of enemies' Telebow predictions."), 0xFFFF5555);
        otherColor = colorPickerSetting("other_color", Languages.source("Other player color"),
                Languages.source("Color and opacity of other players' Telebow predictions."), 0xFFFFFFFF);
        // The feature sums hold and fade into one path lifetime, so with the defaults a finished
        // path lingers 3000 ms.
        holdTime = integerSliderSetting("hold_time_ms", Languages.source("Hold time (ms)"),
                Languages.source("Time to keep predictions visible after the arrow lands or disappears."), 2000, 0, 5000, 100);
        fadeTime = integerSliderSetting("fade_time_ms", Languages.source("Fade time (ms)"),
                Languages.source("Time for predictions to fade after the hold time."), 1000, 100, 3000, 100);
        showNames = booleanSetting("show_names", Languages.source("Show names"),
                Languages.source("Shows the shooter's display name at the predicted landing point."), true);
    }
}
