/*
 * Declares the settings of the timers HUD feature: one HUD with a layout group per
 * TimersHud.TimerType, display options with four per-relation colors, and enable and audience
 * toggles for Pin, Venom, Jump Boost and the Telebow cooldown. The constructor calls category and
 * section before the settings that belong under them. timerDemand and cooldownAudience fold the
 * toggles into integer masks through PlayerAudience.groups and TimerKind.select, and both return 0
 * when the feature is disabled.
 */
package pit12.feature.render.timers;

import java.util.EnumMap;
import java.util.Map;

import pit12.feature.client.relation.api.PlayerAudience;
import pit12.feature.provider.timertracking.api.TimerKind;
import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ColorSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.HudAnchor;
import pit12.runtime.config.HudConfig;
import pit12.runtime.config.HudGroupConfig;
import pit12.runtime.languages.Languages;
import pit12.shared.text.TextCodes;

/** Debuff and cooldown duration labels; settings drive both typed timer tracks. */
public final class TimersConfig extends FeatureConfig {
    /**
     * Filled in the constructor with exactly one group config per timer type.
     */
    final Map<TimersHud.TimerType, HudGroupConfig> hudGroups =
            new EnumMap<>(TimersHud.TimerType.class);
    public final BooleanSetting pinEnabled;
    public final BooleanSetting pinOwn;
    public final BooleanSetting pinFriends;
    public final BooleanSetting pinEnemies;
    public final BooleanSetting pinOthers;
    public final BooleanSetting venomEnabled;
    /**
     * venomSelf and venomTargets do not pick an audience; in timerDemand they gate whether the
     * shared venom audience reaches the wearer and target kinds.
     */
    public final BooleanSetting venomSelf;
    public final BooleanSetting venomTargets;
    public final BooleanSetting venomOwn;
    public final BooleanSetting venomFriends;
    public final BooleanSetting venomEnemies;
    public final BooleanSetting venomOthers;
    public final BooleanSetting jumpBoostEnabled;
    public final BooleanSetting jumpBoostOwn;
    public final BooleanSetting jumpBoostFriends;
    public final BooleanSetting jumpBoostEnemies;
    public final BooleanSetting jumpBoostOthers;
    public final BooleanSetting telebowEnabled;
    public final BooleanSetting telebowOwn;
    public final BooleanSetting telebowFriends;
    public final BooleanSetting telebowEnemies;
    public final BooleanSetting telebowOthers;
    public final BooleanSetting showGroupNames;
    /**
     * The four colors split countdowns by the viewer's relation to each player: own, friend, enemy
     * and other.
     */
    public final ColorSetting ownColor;
    public final ColorSetting friendColor;
    public final ColorSetting enemyColor;
    public final ColorSetting otherColor;
    /**
     * A field initializer runs before the constructor body, so this HUD exists when the loop below
     * passes it to each group config.
     */
    public final HudConfig hud = hudConfig("debuff_timers", HudAnchor.TOP_RIGHT, 6, 6, true,
            HudGroup.CATEGORY, "HUD");

    public TimersConfig() {
        super("debufftimers", Languages.source("Timers HUD"), ConfigCategory.RENDER,
                Languages.source("Shows the estimated time left on Pit effects and cooldowns."));

        // Each group's offset grows by 40 per ordinal, so the third type gets 80; group titles are
        // passed through TextCodes.strip.
        for (TimersHud.TimerType type : TimersHud.TimerType.values()) {
            hudGroups.put(type, hudGroupConfig("debuff_timers", type.id, TextCodes.strip(type.title),
                    hud, type.ordinal() * 40));
        }

        category("display", Languages.source("Display"));
        showGroupNames = booleanSetting("show_group_names", Languages.source("Show group names"),
                Languages.source("Shows the name above each timer group."), true);
        // Each default color has FF in its top byte, so it starts fully opaque.
        ownColor = colorPickerSetting("own_color", Languages.source("Own color"),
                Languages.source("Color and opacity of your countdowns."), 0xFF55FFFF);
        friendColor = colorPickerSetting("friend_color", Languages.source("Friend color"),
                Languages.source("Color and opacity of friends' countdowns."), 0xFF55FF55);
        enemyColor = colorPickerSetting("enemy_color", Languages.source("Enemy color"),
                Languages.source("Color and opacity of enemies' countdowns."), 0xFFFF5555);
        otherColor = colorPickerSetting("other_color", Languages.source("Other player color"),
                Languages.source("Color and opacity of other players' countdowns."), 0xFFFFFFFF);

        category("debuffs", Languages.source("Debuffs"));
        section("pin", "Pin");
        pinEnabled = booleanSetting("pin_enabled", Languages.source("Enabled"),
                Languages.source("Shows estimated Pin durations."), true);
        // All four audience toggles default to true, so each timer starts visible for every
        // relation.
        pinOwn = booleanSetting("own", Languages.source("Own"),
                Languages.source("Shows your Pin timer."), true);
        pinFriends = booleanSetting("friends", Languages.source("Friends"),
                Languages.source("Shows friends' Pin timers."), true);
        pinEnemies = booleanSetting("enemies", Languages.source("Enemies"),
                Languages.source("Shows enemies' Pin timers."), true);
        pinOthers = booleanSetting("others", Languages.source("Others"),
                Languages.source("Shows other players' Pin timers."), true);

        section("venom", "Venom");
        venomEnabled = booleanSetting("venom_enabled", Languages.source("Enabled"),
                Languages.source("Shows estimated Venom durations."), true);
        // The wearer and target toggles both default to true, so the venom audience feeds both
        // kinds until one is turned off.
        venomSelf = booleanSetting("venom_self", Languages.source("Track wearers"),
                Languages.source("Shows the wearer's estimated Venom duration."), true);
        venomTargets = booleanSetting("venom_targets", Languages.source("Track targets"),
                Languages.source("Shows the target's estimated Venom duration."), true);
        venomOwn = booleanSetting("venom_own", Languages.source("Own"),
                Languages.source("Shows your Venom timer."), true);
        venomFriends = booleanSetting("venom_friends", Languages.source("Friends"),
                Languages.source("Shows friends' Venom timers."), true);
        venomEnemies = booleanSetting("venom_enemies", Languages.source("Enemies"),
                Languages.source("Shows enemies' Venom timers."), true);
        venomOthers = booleanSetting("venom_others", Languages.source("Others"),
                Languages.source("Shows other players' Venom timers."), true);

        category("buffs", Languages.source("Buffs"));
        section("jump_boost", "Jump Boost");
        jumpBoostEnabled = booleanSetting("jump_boost_enabled", Languages.source("Enabled"),
                Languages.source("Shows estimated Jump Boost IV durations."), true);
        jumpBoostOwn = booleanSetting("jump_boost_own", Languages.source("Own"),
                Languages.source("Shows your Jump Boost timer."), true);
        jumpBoostFriends = booleanSetting("jump_boost_friends", Languages.source("Friends"),
                Languages.source("Shows friends' Jump Boost timers."), true);
        jumpBoostEnemies = booleanSetting("jump_boost_enemies", Languages.source("Enemies"),
                Languages.source("Shows enemies' Jump Boost timers."), true);
        jumpBoostOthers = booleanSetting("jump_boost_others", Languages.source("Others"),
                Languages.source("Shows other players' Jump Boost timers."), true);

        category("cooldowns", Languages.source("Cooldowns"));
        section("telebow", "Telebow");
        telebowEnabled = booleanSetting("telebow_enabled", Languages.source("Enabled"),
                Languages.source("Shows estimated Telebow cooldowns."), true);
        telebowOwn = booleanSetting("telebow_own", Languages.source("Own"),
                Languages.source("Shows your Telebow cooldown."), true);
        telebowFriends = booleanSetting("telebow_friends", Languages.source("Friends"),
                Languages.source("Shows friends' Telebow cooldowns."), true);
        telebowEnemies = booleanSetting("telebow_enemies", Languages.source("Enemies"),
                Languages.source("Shows enemies' Telebow cooldowns."), true);
        telebowOthers = booleanSetting("telebow_others", Languages.source("Others"),
                Languages.source("Shows other players' Telebow cooldowns."), true);
    }

    /**
     * Builds one mask from every debuff and buff timer kind by OR-ing each kind's selected
     * audience. The venom audience is computed once and reused: with venomSelf true and
     * venomTargets false, only VENOM_WEARER receives it and VENOM_TARGET receives 0. A kind whose
     * enabled toggle is off contributes 0. The Telebow toggles are not part of this mask.
     */
    int timerDemand() {
        if (!enabled()) {
            return 0;
        }
        // PlayerAudience.groups turns the four relation toggles into one audience value for this
        // effect.
        int pin = pinEnabled.get()
                ? PlayerAudience.groups(pinOwn.get(), pinFriends.get(), pinEnemies.get(), pinOthers.get()) : 0;
        int venom = venomEnabled.get()
                ? PlayerAudience.groups(venomOwn.get(), venomFriends.get(),
                venomEnemies.get(), venomOthers.get()) : 0;
        int jump = jumpBoostEnabled.get()
                ? PlayerAudience.groups(jumpBoostOwn.get(), jumpBoostFriends.get(),
                jumpBoostEnemies.get(), jumpBoostOthers.get()) : 0;
        // Each TimerKind.select places its audience in that kind's part of the mask, and OR-ing
        // the results lets every kind contribute independently.
        return TimerKind.PIN.select(pin)
                | TimerKind.VENOM_WEARER.select(venomSelf.get() ? venom : 0)
                | TimerKind.VENOM_TARGET.select(venomTargets.get() ? venom : 0)
                | TimerKind.JUMP_BOOST.select(jump);
    }

    /**
     * Returns the raw Telebow audience without TimerKind.select, and returns 0 when either the
     * feature or the Telebow toggle is off.
     */
    int cooldownAudience() {
        return enabled() && telebowEnabled.get()
                ? PlayerAudience.groups(telebowOwn.get(), telebowFriends.get(),
                telebowEnemies.get(), telebowOthers.get()) : 0;
    }
}
