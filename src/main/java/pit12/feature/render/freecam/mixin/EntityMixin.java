/*
 * Turns mouse-look into camera rotation. When setAngles runs on the local player while the free
 * camera is active, the same yaw and pitch go to the camera's func_70082_c and the player's own
 * call is cancelled, so the player keeps its facing.
 */
package pit12.feature.render.freecam.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.render.freecam.FreeCameraBinding;
import pit12.feature.render.freecam.FreeCameraFeature;

@Mixin(Entity.class)
public abstract class EntityMixin {
    @Inject(method = "setAngles", at = @At("HEAD"), cancellable = true)
    private void pit12$rotateFreeCamera(float yaw, float pitch, CallbackInfo callback) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Only field_71439_g is affected. The camera's own func_70082_c call passes straight
        // through, so it is not redirected again.
        if ((Object) this != minecraft.field_71439_g) return;
        FreeCameraFeature feature = ((FreeCameraBinding) minecraft).pit12$freeCamera();
        if (feature != null && feature.isActive()) {
            feature.camera().func_70082_c(yaw, pitch);
            callback.cancel();
        }
    }
}
