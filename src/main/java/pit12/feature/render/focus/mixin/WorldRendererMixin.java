/*
 * Scales vertex alpha in WorldRenderer by FocusRenderState.opacity while an entity is faded. It
 * also passes packed colors through FocusRenderState.glintColor and FocusRenderState.vertexColor.
 */
package pit12.feature.render.focus.mixin;

import net.minecraft.client.renderer.WorldRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import pit12.feature.render.focus.FocusRenderState;

@Mixin(WorldRenderer.class)
public abstract class WorldRendererMixin {

    /**
     * ordinal 3 picks the fourth int argument, the alpha. At opacity 0.5 an alpha of 255 becomes
     * 127, because the cast truncates 127.5.
     */
    @ModifyVariable(method = "color(IIII)Lnet/minecraft/client/renderer/WorldRenderer;", at = @At("HEAD"), argsOnly = true, ordinal = 3)
    private int pit12$fadeVertexAlpha(int alpha) {
        return FocusRenderState.opacity == 1.0F ? alpha : (int)(alpha * FocusRenderState.opacity);
    }

    /**
     * ordinal 4 picks the fifth int argument of putColorRGBA. Skipping the multiply at full
     * opacity returns the value untouched.
     */
    @ModifyVariable(method = "putColorRGBA", at = @At("HEAD"), argsOnly = true, ordinal = 4)
    private int pit12$fadeQuadAlpha(int alpha) {
        return FocusRenderState.opacity == 1.0F ? alpha : (int)(alpha * FocusRenderState.opacity);
    }

    @ModifyVariable(method = "putColor4", at = @At("HEAD"), argsOnly = true)
    private int pit12$fadeItemGlint(int color) {
        return FocusRenderState.glintColor(color);
    }

    /**
     * index 1 is the value argument of IntBuffer.put(int, int), the packed color about to be
     * stored in the buffer.
     */
    @ModifyArg(method = "putColorMultiplier", at = @At(value = "INVOKE", target = "Ljava/nio/IntBuffer;put(II)Ljava/nio/IntBuffer;", remap = false), index = 1)
    private int pit12$fadeTintedQuad(int color) {
        return FocusRenderState.vertexColor(color);
    }
}
