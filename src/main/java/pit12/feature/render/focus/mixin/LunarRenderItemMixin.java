/*
 * Fades the packed ARGB int argument of a RenderItem method with descriptor (WorldRenderer, int).
 * The method is resolved at runtime because it is not in the mapped class. The alpha byte is
 * scaled by FocusRenderState.opacity before FocusRenderState.glintColor sees the color.
 */
package pit12.feature.render.focus.mixin;

import net.minecraft.client.renderer.entity.RenderItem;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import pit12.feature.render.focus.FocusRenderState;

@Mixin(value = RenderItem.class, priority = 100)
public abstract class LunarRenderItemMixin {

    @ModifyVariable(method = "(Lnet/minecraft/client/renderer/WorldRenderer;I)V", at = @At("HEAD"), argsOnly = true, remap = false)
    @Dynamic("Lunar's ARGB item color writer")
    private int pit12$fadeItemColor(int color) {
        if (FocusRenderState.opacity == 1.0F) {
            return color;
        }
        // The >>> shift reads the top byte unsigned. Example: 0x80FFFFFF at opacity 0.5 turns
        // alpha 128 into 64, giving 0x40FFFFFF.
        int alpha = (int)((color >>> 24) * FocusRenderState.opacity);
        return FocusRenderState.glintColor(color & 0x00FFFFFF | alpha << 24);
    }
}
