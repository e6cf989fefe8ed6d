package pit12.shared.rendering;

import net.minecraft.client.renderer.GlStateManager;

/**
 * The GL state for drawing in the world after the game's own pass, set by begin and undone by end (in a
 * finally): blending with alpha; flag LINES also turns texturing off for untextured lines.
 */
public final class WorldRenderState {
    public static final int LINES = 4;
    private final TextureState textures;
    private int flags;

    public WorldRenderState(TextureState textures) {
        this.textures = textures;
    }

    public void begin(int flags) {
        this.flags = flags;
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(770, 771);
        if ((flags & LINES) != 0) {
            textures.setEnabled(false);
        }
    }

    public void end() {
        if ((flags & LINES) != 0) {
            textures.setEnabled(true);
        }
        GlStateManager.func_179084_k();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
