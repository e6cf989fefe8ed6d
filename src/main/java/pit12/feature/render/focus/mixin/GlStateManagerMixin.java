package pit12.feature.render.focus.mixin;

import net.minecraft.client.renderer.GlStateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import pit12.feature.render.focus.FocusRenderState;

@Mixin(GlStateManager.class)
public abstract class GlStateManagerMixin {

    /**
     * Can only turn a requested write off, never on; a false request passes through unchanged.
     */
    @ModifyVariable(method = "depthMask", at = @At("HEAD"), argsOnly = true)
    private static boolean pit12$keepDepthReadOnly(boolean mask) {
        // Faded entities do not write depth; equipment being rendered and full opacity keep the requested mask.
        return mask && (FocusRenderState.opacity == 1.0F || FocusRenderState.renderingEquipment);
    }
}
