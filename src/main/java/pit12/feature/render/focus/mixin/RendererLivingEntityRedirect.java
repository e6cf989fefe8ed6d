/*
 * Adjusts living-entity rendering while FocusRenderState.opacity is below 1. Layer calls in
 * renderLayers get the same save, force and restore depth handling as RenderItemRedirect when the
 * layer is a LayerArmorBase and any armor slot holds a stack whose func_77962_s is true. In
 * setBrightness, the texture-environment call that sets combined alpha to GL_REPLACE is swapped
 * for modulation with the primary color, but only when GlStateManager.field_179162_o is 0.
 */
package pit12.feature.render.focus.mixin;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.client.renderer.entity.layers.LayerArmorBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.render.focus.FocusRenderState;

@Mixin(value = RendererLivingEntity.class, priority = -1)
public abstract class RendererLivingEntityRedirect {

    @Redirect(method = "renderLayers", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/layers/LayerRenderer;doRenderLayer(Lnet/minecraft/entity/EntityLivingBase;FFFFFFF)V"))
    private void pit12$renderArmorDepth(LayerRenderer<EntityLivingBase> layer, EntityLivingBase entity, float swing, float swingAmount, float partialTicks, float age, float yaw, float pitch, float scale) {
        // The slot scan is skipped at full opacity and for non-armor layers, so the common path
        // costs only a single check.
        boolean glintedArmor = false;
        if (FocusRenderState.opacity < 1.0F && layer instanceof LayerArmorBase) {
            // Slots 0 to 3 are read with func_82169_q. One flagged stack is enough to wrap the
            // whole layer, so the loop stops at the first one found.
            for (int slot = 0; slot < 4; ++slot) {
                ItemStack stack = entity.func_82169_q(slot);
                // A null stack means an empty slot and is skipped.
                if (stack != null && stack.func_77962_s()) {
                    glintedArmor = true;
                    break;
                }
            }
        }

        if (!glintedArmor) {
            layer.func_177141_a(entity, swing, swingAmount, partialTicks, age, yaw, pitch, scale);
            return;
        }

        // The previous flag and depth state are captured before saveDepthBuffer and put back in
        // finally, even if the layer throws.
        boolean renderingEquipment = FocusRenderState.renderingEquipment;
        boolean depthMask = GlStateManager.field_179154_f.field_179050_b;
        int depthFunction = GlStateManager.field_179154_f.field_179051_c;
        FocusRenderState.saveDepthBuffer();
        FocusRenderState.renderingEquipment = true;
        // Because renderingEquipment is set, GlStateManagerMixin lets this true mask reach GL.
        GlStateManager.func_179132_a(true);

        try {
            layer.func_177141_a(entity, swing, swingAmount, partialTicks, age, yaw, pitch, scale);
        } finally {
            FocusRenderState.renderingEquipment = renderingEquipment;
            GlStateManager.func_179132_a(depthMask);
            GlStateManager.func_179143_c(depthFunction);
        }
    }

    @Redirect(method = "setBrightness", at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL11;glTexEnvi(III)V", remap = false))
    private void pit12$keepHurtAlpha(int target, int parameter, int value) {
        // All four conditions must hold. Any other glTexEnvi call, or any call at full opacity,
        // falls through to the original call below.
        if (FocusRenderState.opacity < 1.0F && GlStateManager.field_179162_o == 0 && parameter == GL13.GL_COMBINE_ALPHA && value == GL11.GL_REPLACE) {
            // While faded, modulate the overlay alpha with the vertex alpha instead of replacing it.
            GL11.glTexEnvi(target, parameter, GL11.GL_MODULATE);
            // The second alpha source is taken from the primary color with GL_SRC_ALPHA as its
            // operand, which supplies the vertex-alpha factor of the modulation.
            GL11.glTexEnvi(target, GL13.GL_SOURCE1_ALPHA, GL13.GL_PRIMARY_COLOR);
            GL11.glTexEnvi(target, GL13.GL_OPERAND1_ALPHA, GL11.GL_SRC_ALPHA);
            return;
        }
        GL11.glTexEnvi(target, parameter, value);
    }
}
