/*
 * Keeps Forge's air, health, food and mount-health bars on the local player. Inside those four
 * methods, each getRenderViewEntity call returns field_71439_g while the free camera is active,
 * since the view entity is then the camera, which would otherwise be used instead.
 */
package pit12.feature.render.freecam.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraftforge.client.GuiIngameForge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.render.freecam.FreeCameraBinding;
import pit12.feature.render.freecam.FreeCameraFeature;

@Mixin(value = GuiIngameForge.class, priority = -1, remap = false)
public abstract class GuiIngameForgeRedirect {
    @Redirect(method = {"renderAir", "renderHealth", "renderFood", "renderHealthMount"}, remap = false,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;getRenderViewEntity()Lnet/minecraft/entity/Entity;", remap = true))
    private Entity pit12$showPlayerStats(Minecraft minecraft) {
        FreeCameraFeature feature = ((FreeCameraBinding) minecraft).pit12$freeCamera();
        // When inactive, func_175606_aa is called directly in place of the redirected call, so
        // behaviour matches the unmodified method.
        return feature == null || !feature.isActive() ? minecraft.func_175606_aa() : minecraft.field_71439_g;
    }
}
