/*
 * Holds the GL and static render settings for translucent drawing. begin snapshots GL state, links
 * itself into a nesting chain through previous and current, saves the depth function, opacity and
 * glintScale, then enables blending, stops depth writes and scales the alpha-test reference by
 * opacity; end restores all of it. The static colour helpers read the opacity that begin installs,
 * so code drawing between begin and end gets faded colours. saveDepthBuffer creates a depth buffer
 * per state, and releaseDepthBuffers frees all of them at once.
 */
package pit12.feature.render.focus;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.opengl.GL11;

import pit12.shared.rendering.RenderStateSnapshot;

public final class FocusRenderState {
    /**
     * At 1.0 the colour helpers leave colours unchanged.
     */
    public static float opacity = 1.0F;
    public static boolean renderingEquipment;

    private static float glintScale = 1.0F;
    /**
     * Each state that owns a depth buffer appears here once, so all buffers can be freed together.
     */
    private static final List<FocusRenderState> DEPTH_OWNERS = new ArrayList<>();
    private static FocusRenderState current;
    private static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

    private final RenderStateSnapshot state = new RenderStateSnapshot();
    private FocusDepthBuffer depthBuffer;
    private FocusRenderState previous;
    private int depthFunction;
    private float previousOpacity;
    private float previousGlintScale;

    public void begin(float alpha) {
        this.state.capture();
        // The previous link lets begin/end pairs nest and restore the outer state in turn.
        this.previous = current;
        current = this;
        this.depthFunction = GlStateManager.field_179154_f.field_179051_c;
        this.previousOpacity = opacity;
        this.previousGlintScale = glintScale;
        opacity = alpha;
        // The square root dims glint less than alpha does: alpha 0.25 gives a scale of 0.5.
        glintScale = (float) Math.sqrt(alpha);
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179132_a(false);
        // The alpha-test reference is scaled by opacity to match the faded alpha values.
        GL11.glAlphaFunc(GlStateManager.field_179160_a.field_179206_b, GlStateManager.field_179160_a.field_179207_c * opacity);
        GlStateManager.func_179117_G();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void end() {
        // The finally block restores the globals and GL state even if the depth restore throws.
        try {
            if (this.depthBuffer != null) {
                this.depthBuffer.restore();
            }
        } finally {
            current = this.previous;
            opacity = this.previousOpacity;
            glintScale = this.previousGlintScale;
            GlStateManager.func_179143_c(this.depthFunction);
            GlStateManager.func_179117_G();
            this.state.restore();
            // Recomputed with the restored opacity so the outer alpha-test reference is correct
            // again.
            GL11.glAlphaFunc(GlStateManager.field_179160_a.field_179206_b, GlStateManager.field_179160_a.field_179207_c * opacity);
        }
    }

    public static void saveDepthBuffer() {
        // Requires an active begin; current is null outside begin and end.
        if (current.depthBuffer == null) {
            current.depthBuffer = new FocusDepthBuffer();
            DEPTH_OWNERS.add(current);
        }
        current.depthBuffer.capture();
    }

    /**
     * Deletes every owned buffer and clears the owner list.
     */
    public static void releaseDepthBuffers() {
        for (FocusRenderState owner : DEPTH_OWNERS) {
            owner.depthBuffer.delete();
            owner.depthBuffer = null;
        }
        DEPTH_OWNERS.clear();
    }

    public static void color(float red, float green, float blue, float alpha) {
        // Additive glint ignores alpha, so its colour is dimmed instead.
        if (opacity < 1.0F && additiveGlint()) {
            red *= glintScale;
            green *= glintScale;
            blue *= glintScale;
        }
        GL11.glColor4f(red, green, blue, alpha * opacity);
    }

    public static int glintColor(int color) {
        if (opacity != 1.0F && additiveGlint()) {
            // Scales only the RGB bytes and keeps the top byte; 0xFF808080 at scale 0.5 becomes
            // 0xFF404040.
            return color & 0xFF000000
                    | (int) (((color >> 16) & 0xFF) * glintScale) << 16
                    | (int) (((color >> 8) & 0xFF) * glintScale) << 8
                    | (int) ((color & 0xFF) * glintScale);
        }
        return color;
    }

    /**
     * Packed colours are brought to the native-endian layout, so the alpha in the top byte can be
     * scaled, then converted back; at opacity 0.5, alpha 0xFF becomes 127.
     */
    public static int vertexColor(int color) {
        if (opacity == 1.0F) {
            return color;
        }
        if (!LITTLE_ENDIAN) {
            color = Integer.reverseBytes(color);
        }
        color = glintColor(
                (color & 0x00FFFFFF) | ((int) ((color >>> 24) * opacity) << 24));
        return LITTLE_ENDIAN ? color : Integer.reverseBytes(color);
    }

    /**
     * True while the current blend has field_179211_b set to GL_SRC_COLOR and field_179212_c set
     * to GL_ONE.
     */
    private static boolean additiveGlint() {
        return GlStateManager.field_179157_e.field_179211_b == GL11.GL_SRC_COLOR
                && GlStateManager.field_179157_e.field_179212_c == GL11.GL_ONE;
    }
}
