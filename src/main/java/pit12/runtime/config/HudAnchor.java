/*
 * The corners' ordinals are the values a HUD's anchor ChoiceSetting stores, and HudConfig.corner
 * indexes values() with them, so the order of the constants matters.
 */
package pit12.runtime.config;

import pit12.runtime.languages.Languages;

/** The screen corner a HUD's offsets are measured from. */
public enum HudAnchor {
    TOP_LEFT(Languages.source("Top left")),
    TOP_RIGHT(Languages.source("Top right")),
    BOTTOM_LEFT(Languages.source("Bottom left")),
    BOTTOM_RIGHT(Languages.source("Bottom right"));

    private final String displayName;

    HudAnchor(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
