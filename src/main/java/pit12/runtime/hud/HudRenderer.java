package pit12.runtime.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.opengl.GL11;

import pit12.runtime.config.HudAnchor;
import pit12.runtime.config.HudConfig;

/**
 * Places HUD elements by their HudConfig and draws their text. Positions are snapped to whole screen pixels,
 * so scaled text stays sharp. One renderer can serve several elements: each calls resize with its own scale.
 */
public final class HudRenderer {
    private final FontRenderer font = Minecraft.func_71410_x().field_71466_p;
    private float pixelScale = 1.0F;

    public static boolean visible(HudConfig config) {
        return config.visible();
    }

    /**
     * Prepares the element and places it: its offsets are measured in scaled pixels from the anchor's sides,
     * its size is its own size times its scale. For example, anchor TOP_RIGHT, x 6, width 98 and scale 1 on a
     * 480 wide screen give x = 480 - 6 - 98 = 376.
     */
    public static HudBounds layout(HudElement hud, int scaledWidth, int scaledHeight, int scaleFactor, boolean editing) {
        HudConfig config = hud.config();
        float scale = config.scale().get().floatValue();
        hud.prepare(scaleFactor * scale, editing);
        float width = hud.width() * scale;
        float height = hud.height() * scale;
        HudAnchor corner = config.corner();
        boolean right = corner == HudAnchor.TOP_RIGHT || corner == HudAnchor.BOTTOM_RIGHT;
        boolean bottom = corner == HudAnchor.BOTTOM_LEFT || corner == HudAnchor.BOTTOM_RIGHT;
        float x = right ? scaledWidth - config.x().get() - width : config.x().get();
        float y = bottom ? scaledHeight - config.y().get() - height : config.y().get();
        return new HudBounds(snap(x, scaleFactor), snap(y, scaleFactor), width, height, scale);
    }

    private static float snap(float value, float pixelScale) {
        return Math.round(value * pixelScale) / pixelScale;
    }

    public void resize(float pixelScale) {
        this.pixelScale = pixelScale;
    }

    public int fontHeight() {
        return font.field_78288_b;
    }

    /** Draws text with its shadow at x, y in the element's units; -1 is white. */
    public void text(String text, int x, int y, int argbColor, HudConfig config) {
        font.func_175063_a(text, snap(x, pixelScale), snap(y, pixelScale), argbColor);
    }

    /** Sets the state all HUD text shares once per frame; endBatch (in a finally) undoes it. */
    public void beginBatch() {
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void endBatch() {
        GlStateManager.func_179084_k();
    }

    /** Draws the element in its bounds; layout has prepared it. */
    public void render(HudElement hud, HudBounds bounds, float partialTicks, boolean editing) {
        GlStateManager.func_179094_E();
        try {
            GlStateManager.func_179109_b(bounds.x, bounds.y, 0.0F);
            GlStateManager.func_179152_a(bounds.scale, bounds.scale, 1.0F);
            hud.render(partialTicks, editing);
        } finally {
            GlStateManager.func_179121_F();
        }
    }
}
