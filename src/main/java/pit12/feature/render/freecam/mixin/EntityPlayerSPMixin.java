/*
 * Keeps the real player still while the free camera is active but lets its update run. At the head
 * of onUpdate it zeroes the movement input and the player's movement fields, then swaps in a spare
 * MovementInput, and at return it swaps the real input back. isCurrentViewEntity answers true for
 * the local player while the camera is active, so logic gated on it keeps running even though the
 * view belongs to the camera.
 */
package pit12.feature.render.freecam.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.MovementInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pit12.feature.render.freecam.FreeCameraBinding;
import pit12.feature.render.freecam.FreeCameraFeature;

@Mixin(EntityPlayerSP.class)
public abstract class EntityPlayerSPMixin {
    @Shadow
    public MovementInput field_71158_b;

    @Unique
    private final MovementInput pit12$frozenInput = new MovementInput();
    @Unique
    private MovementInput pit12$realInput;

    @Inject(method = "isCurrentViewEntity", at = @At("HEAD"), cancellable = true)
    private void pit12$keepSendingPlayerMovement(CallbackInfoReturnable<Boolean> callback) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // The camera is also an EntityPlayerSP, and this check keeps its answer the normal one.
        if ((Object) this != minecraft.field_71439_g) return;
        FreeCameraFeature feature = ((FreeCameraBinding) minecraft).pit12$freeCamera();
        if (feature != null && feature.isActive()) callback.setReturnValue(true);
    }

    @Inject(method = "onUpdate", at = @At("HEAD"))
    private void pit12$freezeMovement(CallbackInfo callback) {
        FreeCameraFeature feature = ((FreeCameraBinding) Minecraft.func_71410_x()).pit12$freeCamera();
        if (feature == null || !feature.isActive()) return;
        EntityPlayerSP player = (EntityPlayerSP) (Object) this;
        // The real input is cleared as well, so it holds no stale movement when it is restored at
        // RETURN.
        field_71158_b.field_78900_b = 0.0F;
        field_71158_b.field_78902_a = 0.0F;
        field_71158_b.field_78901_c = false;
        field_71158_b.field_78899_d = false;
        player.field_70701_bs = 0.0F;
        player.field_70702_br = 0.0F;
        player.func_70637_d(false);
        pit12$realInput = field_71158_b;
        field_71158_b = pit12$frozenInput;
    }

    @Inject(method = "onUpdate", at = @At("RETURN"))
    private void pit12$restoreMovement(CallbackInfo callback) {
        // The restore depends on the saved input, not on isActive, so a camera turned off
        // mid-update still gets the real input back.
        if (pit12$realInput == null) return;
        field_71158_b = pit12$realInput;
        pit12$realInput = null;
    }
}
