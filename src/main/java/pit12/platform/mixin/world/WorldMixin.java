/*
 * Hooks the world's entity removal so that a player equipment observer, set through
 * PlayerEquipmentWorldBinding, hears of every entity passed to onEntityRemoved.
 */
package pit12.platform.mixin.world;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.runtime.player.PlayerEquipmentWorldBinding;
import pit12.runtime.player.PlayerEquipmentWorldObserver;

/** Reports each entity the world removes to the one bound observer; null switches it off. */
@Mixin(World.class)
public abstract class WorldMixin implements PlayerEquipmentWorldBinding {
    @Unique private PlayerEquipmentWorldObserver pit12$equipmentObserver;

    @Override
    public void bindPlayerEquipmentObserver(PlayerEquipmentWorldObserver observer) {
        pit12$equipmentObserver = observer;
    }

    /**
     * At HEAD, so the observer sees the entity before the game's own removal handling runs.
     */
    @Inject(method = "onEntityRemoved", at = @At("HEAD"))
    private void pit12$onEntityRemoved(Entity entity, CallbackInfo callback) {
        // Copied to a local so the check and the call use the same observer even if it is rebound
        // during the call.
        PlayerEquipmentWorldObserver observer = pit12$equipmentObserver;
        if (observer != null) observer.onEntityRemoved(entity);
    }
}
