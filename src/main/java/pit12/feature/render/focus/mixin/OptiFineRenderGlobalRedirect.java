/*
 * Replaces the Shaders.endBlockEntities call inside RenderGlobal.renderEntities. When a
 * FocusRenderPass is pending, its deferred faded entities are drawn just before that phase ends.
 * Without a pass, the original call is made unchanged. Around the draw, the block-entity id is
 * cleared first and the entity id afterwards.
 */
package pit12.feature.render.focus.mixin;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.render.focus.FocusRenderPass;

@Mixin(value = RenderGlobal.class, priority = -1)
public abstract class OptiFineRenderGlobalRedirect {

    /**
     * A static final field, so one Consumer is built once and reused by every pass instead of
     * being created per frame.
     */
    @Unique
    private static final Consumer<Entity> pit12$focusShaderEntity = OptiFineShadersMixin::pit12$nextEntity;

    @Redirect(method = "renderEntities", at = @At(value = "INVOKE", target = "Lnet/optifine/shaders/Shaders;endBlockEntities()V", remap = false))
    private void pit12$finishShaderPlayerPass() {
        if (FocusRenderPass.current == null) {
            OptiFineShadersMixin.pit12$endBlockEntities();
            return;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        minecraft.field_71460_t.func_180436_i();
        // A null block-entity id leaves no tile entity selected while the deferred entities draw.
        OptiFineShadersMixin.pit12$setBlockEntityId(null);

        try {
            // The shadow-pass flag is forwarded so the pass can tell a shadow-map render from the
            // main one.
            FocusRenderPass.current.draw(pit12$focusShaderEntity, OptiFineShadersMixin.pit12$isShadowPass());
        } finally {
            // Clear the entity id and finish the redirected block-entity phase.
            OptiFineShadersMixin.pit12$setEntityId(null);
            OptiFineShadersMixin.pit12$endBlockEntities();
        }
    }
}
