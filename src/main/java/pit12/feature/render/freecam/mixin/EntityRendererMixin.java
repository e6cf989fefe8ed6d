/*
 * Adjusts world rendering while the free camera is active. renderHand is cancelled so no hand is
 * drawn, and inside renderWorldPass the player passed to ActiveRenderInfo.updateRenderInfo is
 * replaced by the camera, so values derived there follow the camera rather than the body.
 */
package pit12.feature.render.freecam.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.entity.player.EntityPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.render.freecam.FreeCameraBinding;
import pit12.feature.render.freecam.FreeCameraFeature;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererMixin {
    @Shadow
    private Minecraft field_78531_r;

    @Inject(method = "renderHand", at = @At("HEAD"), cancellable = true)
    private void pit12$hideHandInFreeCamera(CallbackInfo callback) {
        FreeCameraFeature feature = ((FreeCameraBinding) field_78531_r).pit12$freeCamera();
        if (feature != null && feature.isActive()) callback.cancel();
    }

    @ModifyArg(method = "renderWorldPass", index = 0,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/ActiveRenderInfo;updateRenderInfo(Lnet/minecraft/entity/player/EntityPlayer;Z)V"))
    private EntityPlayer pit12$faceParticlesTowardCamera(EntityPlayer entity) {
        FreeCameraFeature feature = ((FreeCameraBinding) field_78531_r).pit12$freeCamera();
        return feature == null || !feature.isActive() ? entity : feature.camera();
    }
}
