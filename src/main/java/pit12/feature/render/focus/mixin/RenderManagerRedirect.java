/*
 * Routes both Render.doRender and Render.doRenderShadowAndFire in doRenderEntity through one
 * method that applies per-player opacity. A player's opacity comes from the Minecraft instance
 * cast to PlayerOpacity. An opacity of 0 skips the draw. A faded entity is deferred to
 * FocusRenderPass.current when one exists and field_178639_r is false. Otherwise it is drawn in
 * place between begin and end on a FocusRenderState owned by this manager.
 */
package pit12.feature.render.focus.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.render.focus.FocusRenderPass;
import pit12.feature.render.focus.FocusRenderState;
import pit12.shared.performance.HotPath;
import pit12.shared.rendering.PlayerOpacity;

@Mixin(value = RenderManager.class, priority = -1)
public abstract class RenderManagerRedirect {

    @Shadow
    private boolean field_178639_r;

    /**
     * Created lazily on the first in-place faded draw and reused afterwards.
     */
    @Unique
    private FocusRenderState pit12$focusState;

    @Redirect(method = "doRenderEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/Render;doRender(Lnet/minecraft/entity/Entity;DDDFF)V"))
    @HotPath
    private void pit12$renderPlayer(Render<Entity> renderer, Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        pit12$render(renderer, entity, x, y, z, yaw, partialTicks, false);
    }

    @Redirect(method = "doRenderEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/Render;doRenderShadowAndFire(Lnet/minecraft/entity/Entity;DDDFF)V"))
    private void pit12$renderShadowAndFire(Render<Entity> renderer, Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        pit12$render(renderer, entity, x, y, z, yaw, partialTicks, true);
    }

    @Unique
    private void pit12$render(Render<Entity> renderer, Entity entity, double x, double y, double z, float yaw, float partialTicks, boolean shadowAndFire) {
        float opacity = 1.0F;
        // Opacity is looked up only when no fade is already active, so an entity drawn inside a
        // faded render is not faded a second time here and simply inherits the outer fade.
        if (FocusRenderState.opacity == 1.0F && entity instanceof EntityPlayer) {
            opacity = ((PlayerOpacity)Minecraft.func_71410_x()).pit12$playerOpacity((EntityPlayer)entity);
        }

        // A fully transparent player gets neither its body nor its shadow and fire.
        if (opacity == 0.0F) {
            return;
        }

        // A deferred entity is recorded once, from the body call. Its shadow and fire call is
        // dropped rather than drawn unfaded.
        if (opacity < 1.0F && !field_178639_r && FocusRenderPass.current != null) {
            if (!shadowAndFire) {
                FocusRenderPass.current.add((RenderManager)(Object)this, entity, x, y, z, yaw, partialTicks, opacity);
            }
            return;
        }

        // With no pass, or with field_178639_r set, the fade is applied in place instead of
        // deferred.
        if (opacity < 1.0F) {
            if (pit12$focusState == null) {
                pit12$focusState = new FocusRenderState();
            }
            pit12$focusState.begin(opacity);
        }

        try {
            if (shadowAndFire) {
                renderer.func_76979_b(entity, x, y, z, yaw, partialTicks);
            } else {
                renderer.func_76986_a(entity, x, y, z, yaw, partialTicks);
            }
        } finally {
            // end runs only when begin ran above, and it runs even if the renderer throws.
            if (opacity < 1.0F) {
                pit12$focusState.end();
            }
        }
    }
}
