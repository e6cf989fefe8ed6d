/*
 * Does the same for vanilla renderTooltip and renderPlayerStats. Their getRenderViewEntity calls
 * yield field_71439_g while the free camera is active, so these overlays keep reading the player
 * instead of the camera.
 */
package pit12.feature.render.freecam.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.render.freecam.FreeCameraBinding;
import pit12.feature.render.freecam.FreeCameraFeature;

@Mixin(value = GuiIngame.class, priority = -1)
public abstract class GuiIngameRedirect {
    @Redirect(method = {"renderTooltip", "renderPlayerStats"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;getRenderViewEntity()Lnet/minecraft/entity/Entity;"))
    private Entity pit12$showPlayerHud(Minecraft minecraft) {
        FreeCameraFeature feature = ((FreeCameraBinding) minecraft).pit12$freeCamera();
        // Falls back to func_175606_aa when there is no feature or it is inactive, matching the
        // original call.
        return feature == null || !feature.isActive() ? minecraft.func_175606_aa() : minecraft.field_71439_g;
    }
}
