/*
 * Declares the free camera's settings under the id freecam in the render category: a movement
 * speed slider and a toggle key, both read on demand by FreeCameraFeature.
 */
package pit12.feature.render.freecam;

import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.DoubleSetting;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.KeybindSetting;
import pit12.runtime.languages.Languages;

public final class FreeCameraConfig extends FeatureConfig {
    /**
     * Defaults to 0.5, within 0.1 to 2.0 in steps of 0.05. FreeCameraFeature uses it as the step
     * length per client tick and doubles it while field_151444_V is held.
     */
    private final DoubleSetting speed = doubleSliderSetting("speed", Languages.source("Camera speed"),
            Languages.source("Blocks per tick. Hold sprint to move twice as fast."), 0.5D, 0.1D, 2.0D, 0.05D);
    /**
     * Default key code 0. consumesKey and key both compare against it with Keybind.matches at
     * every call, so a rebinding takes effect at once.
     */
    private final KeybindSetting toggleKey = keybindSetting("toggle_key", Languages.source("Toggle key"),
            Languages.source("Toggles the free camera."), 0);

    public FreeCameraConfig() {
        super("freecam", Languages.source("Free Camera"), ConfigCategory.RENDER,
                Languages.source("Lets you move the camera without moving your character."), true, false);
    }

    public DoubleSetting speed() {
        return speed;
    }

    public KeybindSetting toggleKey() {
        return toggleKey;
    }
}
