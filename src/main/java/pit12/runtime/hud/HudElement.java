package pit12.runtime.hud;

import pit12.runtime.config.HudConfig;

/**
 * Something drawn on the HUD at the place its HudConfig gives. Sizes are in the element's own units, which
 * HudRenderer scales by the config's scale; pixelScale is the number of screen pixels per unit.
 */
public interface HudElement {
    String id();

    String displayName();

    boolean enabled();

    HudConfig config();

    void resize(float pixelScale);

    /** Measures the element so width and height are current; editing shows sample content. */
    void prepare(float pixelScale, boolean editing);

    int width();

    int height();

    /** Draws at 0, 0 in the element's units; HudRenderer has translated and scaled to its bounds. */
    void render(float partialTicks, boolean editing);
}
