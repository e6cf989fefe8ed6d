/*
 * Declares the Timer Tracking feature's settings under Pin, Venom and Jump Boost headings. Each
 * slider passes default, minimum, maximum and step in that order, and the trackers read these
 * fields directly.
 */
package pit12.feature.provider.timertracking;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.DoubleSetting;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.IntegerSetting;
import pit12.runtime.languages.Languages;

public final class TimerTrackingConfig extends FeatureConfig {
    /**
     * Milliseconds; PinTracker doubles it for the local player, so the 250 default becomes 500 ms
     * there.
     */
    final IntegerSetting pinHitWindow;
    /**
     * Venom's counterpart of the Pin window, allowing up to 1500 ms.
     */
    final IntegerSetting venomHitWindow;
    final DoubleSetting venomReach;
    final DoubleSetting venomHitboxMargin;
    /**
     * When on, JumpBoostTracker counts a potion as drunk only with a drink sound within 500 ms of
     * field_151069_bo appearing, and keeps remote holders' potions for sound matching.
     */
    final BooleanSetting jumpBoostSoundRequired;
    /**
     * When off, trackJumps starts no low-jump checks.
     */
    final BooleanSetting jumpBoostResetOnLowJump;
    /**
     * Milliseconds after a timer starts before a low jump can clear it; doubled for the local
     * player.
     */
    final IntegerSetting jumpBoostGrace;

    public TimerTrackingConfig() {
        super("timer_tracking", Languages.source("Timer Tracking"), ConfigCategory.PROVIDER,
                Languages.source("Estimates how much time is left on Pit effects."), false);
        category("pin", "Pin");
        pinHitWindow = integerSliderSetting("pin_hit_window_ms",
                Languages.source("Prediction margin (ms)"),
                Languages.source("Time allowed for delayed damage to count as a Pin hit."),
                250, 25, 1000, 25);
        category("venom", "Venom");
        venomHitWindow = integerSliderSetting("venom_hit_window_ms",
                Languages.source("Prediction margin (ms)"),
                Languages.source("Time allowed for delayed damage to count as a Venom hit."),
                250, 25, 1500, 25);
        venomReach = doubleSliderSetting("venom_reach_blocks",
                Languages.source("Maximum reach (blocks)"),
                Languages.source("Maximum distance at which hits count toward Venom estimates."),
                4.5D, 2D, 6D, 0.1D);
        venomHitboxMargin = doubleSliderSetting("venom_hitbox_margin_blocks",
                Languages.source("Hitbox margin (blocks)"),
                Languages.source("Counts hits up to this far outside player hitboxes toward Venom timers."),
                0.4D, 0D, 1D, 0.05D);
        category("jump_boost", "Jump Boost");
        jumpBoostSoundRequired = booleanSetting("jump_boost_sound_required",
                Languages.source("Sound required"),
                Languages.source("Requires a drinking sound to start a Jump Boost timer."), false);
        jumpBoostResetOnLowJump = booleanSetting("jump_boost_reset_on_low_jump",
                Languages.source("Reset on low jump"),
                Languages.source("Clears the timer when an unobstructed jump is too low for Jump Boost IV."), true);
        jumpBoostGrace = integerSliderSetting("jump_boost_grace_ms",
                Languages.source("Prediction margin (ms)"),
                Languages.source("Time after a Jump Boost timer starts before low jumps can clear it."),
                250, 0, 1000, 25);
    }
}
