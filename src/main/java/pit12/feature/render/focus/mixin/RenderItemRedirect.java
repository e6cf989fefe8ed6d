/*
 * Wraps the RenderItem.renderItem call inside renderItemModelTransform. While an entity is faded,
 * a stack whose func_77962_s is true is drawn after FocusRenderState.saveDepthBuffer, with
 * renderingEquipment set and depth writing forced on. Unfaded renders and other stacks go straight
 * through. The depth mask, depth function and previous renderingEquipment flag are restored in
 * finally, so a throwing render cannot leave them changed.
 */
package pit12.feature.render.focus.mixin;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.resources.model.IBakedModel;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.render.focus.FocusRenderState;

@Mixin(value = RenderItem.class, priority = -1)
public abstract class RenderItemRedirect {

    @Redirect(method = "renderItemModelTransform", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/RenderItem;renderItem(Lnet/minecraft/item/ItemStack;Lnet/minecraft/client/resources/model/IBakedModel;)V"))
    private void pit12$renderItemDepth(RenderItem renderItem, ItemStack stack, IBakedModel model) {
        if (FocusRenderState.opacity == 1.0F || !stack.func_77962_s()) {
            renderItem.func_180454_a(stack, model);
            return;
        }

        // These are captured before any change so that a nested or failing render restores exactly
        // the prior values.
        boolean renderingEquipment = FocusRenderState.renderingEquipment;
        boolean depthMask = GlStateManager.field_179154_f.field_179050_b;
        int depthFunction = GlStateManager.field_179154_f.field_179051_c;
        FocusRenderState.saveDepthBuffer();
        FocusRenderState.renderingEquipment = true;
        // GlStateManagerMixin lets this true mask through only because renderingEquipment is now
        // set.
        GlStateManager.func_179132_a(true);

        try {
            renderItem.func_180454_a(stack, model);
        } finally {
            FocusRenderState.renderingEquipment = renderingEquipment;
            GlStateManager.func_179132_a(depthMask);
            GlStateManager.func_179143_c(depthFunction);
        }
    }
}
