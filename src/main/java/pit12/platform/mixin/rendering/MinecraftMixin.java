/*
 * Lets the Minecraft instance act as the player opacity source, delegating each query to a
 * callback bound later.
 */
package pit12.platform.mixin.rendering;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import pit12.shared.rendering.PlayerOpacity;

/** Holds the bound player opacity callback; players are fully opaque while none is bound. */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin implements PlayerOpacity, PlayerOpacity.Binding {
    @Unique private PlayerOpacity pit12$playerOpacity;

    @Override
    public float pit12$playerOpacity(EntityPlayer player) {
        // Read once so the null check and the call see the same binding, even if it is rebound
        // meanwhile.
        PlayerOpacity opacity = pit12$playerOpacity;
        return opacity == null ? 1.0F : opacity.pit12$playerOpacity(player);
    }

    @Override
    public void pit12$bindPlayerOpacity(PlayerOpacity opacity) {
        pit12$playerOpacity = opacity;
    }
}
