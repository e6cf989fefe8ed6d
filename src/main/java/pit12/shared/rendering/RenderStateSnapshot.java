/*
 * Captures blending, depth writes and the current colour straight from GL, then writes them back
 * through GlStateManager so its cached state matches GL again. Call capture before changing state
 * and restore afterwards; each capture overwrites the fields, so nested use needs separate
 * snapshots.
 */
package pit12.shared.rendering;

import java.nio.FloatBuffer;

import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

/**
 * The blending, depth write and colour a renderer changes, read from GL at capture and put back through
 * GlStateManager at restore, so its cached state follows.
 */
public final class RenderStateSnapshot {
    /**
     * Only the first four values, red, green, blue and alpha, are read at restore.
     */
    private final FloatBuffer color = BufferUtils.createFloatBuffer(16);
    private boolean blend;
    private int source;
    private int destination;
    private int sourceAlpha;
    private int destinationAlpha;
    private boolean depthMask;

    /**
     * Queries GL directly rather than GlStateManager's cache, so changes made with raw GL calls
     * are captured too.
     */
    public void capture() {
        blend = GL11.glIsEnabled(GL11.GL_BLEND);
        source = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        destination = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        sourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        destinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        GL11.glGetFloat(GL11.GL_CURRENT_COLOR, color);
    }

    public void restore() {
        if (blend) {
            GlStateManager.func_179147_l();
        } else {
            GlStateManager.func_179084_k();
        }
        // Restores the RGB and alpha blend factors separately, keeping any split blending.
        GlStateManager.func_179120_a(source, destination, sourceAlpha, destinationAlpha);
        GlStateManager.func_179132_a(depthMask);
        GlStateManager.func_179131_c(color.get(0), color.get(1), color.get(2), color.get(3));
    }
}
