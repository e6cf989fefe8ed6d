/*
 * Lets the local player's body be drawn while viewing through the free camera. In
 * RenderPlayer.doRender, the isUser check answers false for field_71439_g whenever the camera is
 * active.
 */
package pit12.feature.render.freecam.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.RenderPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.render.freecam.FreeCameraBinding;
import pit12.feature.render.freecam.FreeCameraFeature;

@Mixin(value = RenderPlayer.class, priority = -1)
public abstract class RenderPlayerRedirect {
    @Redirect(method = "doRender",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/entity/AbstractClientPlayer;isUser()Z"))
    private boolean pit12$renderOwnBodyInFreeCamera(AbstractClientPlayer player) {
        FreeCameraFeature feature = ((FreeCameraBinding) Minecraft.func_71410_x()).pit12$freeCamera();
        // Other players, and every player while inactive, get the real func_175144_cb result in
        // place of the redirected isUser call.
        if (feature != null && feature.isActive() && player == Minecraft.func_71410_x().field_71439_g) return false;
        return player.func_175144_cb();
    }
}
