/*
 * Bends GlStateManager's fixed-function state to FocusRenderState.opacity while an entity is
 * faded. Colors are handed to FocusRenderState.color, the alpha-test reference is scaled by
 * opacity, and requests to disable blending are overridden below full opacity.
 */
package pit12.feature.render.focus.mixin;

import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.render.focus.FocusRenderState;

@Mixin(value = GlStateManager.class, priority = -1)
public abstract class GlStateManagerRedirect {

    /**
     * glColor4f is not called here; the four components go to FocusRenderState.color instead.
     */
    @Redirect(method = "color(FFFF)V", at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL11;glColor4f(FFFF)V", remap = false))
    private static void pit12$fadeColor(float red, float green, float blue, float alpha) {
        FocusRenderState.color(red, green, blue, alpha);
    }

    @ModifyArg(method = "alphaFunc", at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL11;glAlphaFunc(IF)V", remap = false), index = 1)
    private static float pit12$fadeAlphaThreshold(float reference) {
        // Scaling the reference keeps the same texels passing once alpha is faded: at opacity 0.5,
        // a texel alpha of 0.2 becomes 0.1, and it still passes because a reference of 0.1 becomes
        // 0.05.
        return reference * FocusRenderState.opacity;
    }

    @Redirect(method = "disableBlend", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/GlStateManager$BooleanState;setDisabled()V"))
    private static void pit12$keepBlending(GlStateManager.BooleanState state) {
        // At full opacity the state is switched through func_179198_a as on the unmodified path.
        if (FocusRenderState.opacity == 1.0F) {
            state.func_179198_a();
            return;
        }

        state.func_179200_b();
        // While faded, keep blending on with standard alpha blending.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
    }
}
