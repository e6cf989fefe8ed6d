/*
 * Declares the persisted settings for the ring helper: two visibility filters, both on by default,
 * and the outline color. RingHelperFeature reads each one live through its getter, and the
 * "ringhelper" id and setting keys must match the strings that feature passes to affects.
 */
package pit12.feature.render.ringhelper;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ColorSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.languages.Languages;

public final class RingHelperConfig extends FeatureConfig {
    private final BooleanSetting holdingBlocksOnly = booleanSetting(
            "holding_blocks_only", Languages.source("Only while holding blocks"),
            Languages.source("Shows the ring only while holding a block."), true);
    private final BooleanSetting nearMidOnly = booleanSetting("near_mid_only", Languages.source("Only near mid"),
            Languages.source("Shows the ring only near the middle."), true);
    /**
     * Packed ARGB with alpha in the top byte, so the default's alpha is 0xB0. A zero alpha makes
     * the feature skip its scan and clear the ring.
     */
    private final ColorSetting color = colorPickerSetting("color", Languages.source("Ring color"),
            Languages.source("Color and opacity of the ring outlines."), 0xB0C2E7FF);
    public RingHelperConfig() {
        super("ringhelper", Languages.source("Ring Helper"), ConfigCategory.RENDER,
                Languages.source("Highlights gaps above the middle ring."));
    }

    public boolean holdingBlocksOnly() { return holdingBlocksOnly.get(); }

    public boolean nearMidOnly() { return nearMidOnly.get(); }

    public int color() { return color.get(); }
}
