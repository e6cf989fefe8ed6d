package pit12.shared.rendering;

import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.opengl.GL11;

/**
 * The GL state for drawing in the world after the game's own pass, set by begin and undone by end (in a
 * finally): blending with alpha; flag THROUGH_BLOCKS also turns the depth test and depth writes off, flag
 * LINES texturing for untextured lines. End also puts back what the drawing between may have changed (depth
 * test and writes, culling, the alpha cutoff), as the rest of the frame expects them.
 */
public final class WorldRenderState {
    public static final int THROUGH_BLOCKS = 1;
    public static final int LINES = 4;
    private final TextureState textures;
    private int flags;

    public WorldRenderState(TextureState textures) {
        this.textures = textures;
    }

    public void begin(int flags) {
        this.flags = flags;
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        if ((flags & THROUGH_BLOCKS) != 0) {
            GlStateManager.func_179097_i();
            GlStateManager.func_179132_a(false);
        }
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
        GlStateManager.func_179126_j();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179089_o();
        GlStateManager.func_179092_a(GL11.GL_GREATER, 0.1F);
    }
}
