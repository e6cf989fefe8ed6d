/*
 * Makes Minecraft the FreeCameraBinding holder and applies two effects while the free camera is
 * active. clickMouse, rightClickMouse, middleClickMouse and sendClickBlockToController are
 * cancelled at their start. The player handed to SoundHandler.setListener in runGameLoop is
 * replaced by the camera, so sound is positioned at the camera.
 */
package pit12.feature.render.freecam.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.render.freecam.FreeCameraBinding;
import pit12.feature.render.freecam.FreeCameraFeature;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin implements FreeCameraBinding {
    @Unique
    private FreeCameraFeature pit12$freeCamera;

    @Override
    public void pit12$bindFreeCamera(FreeCameraFeature feature) {
        pit12$freeCamera = feature;
    }

    @Override
    public FreeCameraFeature pit12$freeCamera() {
        return pit12$freeCamera;
    }

    @Inject(method = {"clickMouse", "rightClickMouse", "middleClickMouse", "sendClickBlockToController"},
            at = @At("HEAD"), cancellable = true)
    private void pit12$blockFreeCameraActions(CallbackInfo callback) {
        // Cancelling at HEAD drops the whole action, so no click reaches the player or its
        // controller while the camera is active.
        if (pit12$freeCamera != null && pit12$freeCamera.isActive()) callback.cancel();
    }

    @ModifyArg(method = "runGameLoop", index = 0,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/audio/SoundHandler;setListener(Lnet/minecraft/entity/player/EntityPlayer;F)V"))
    private EntityPlayer pit12$listenFromFreeCamera(EntityPlayer player) {
        // Only the first argument is swapped, and when inactive the original player is returned.
        return pit12$freeCamera == null || !pit12$freeCamera.isActive() ? player : pit12$freeCamera.camera();
    }
}
