/*
 * Replaces three entity-update calls in the client packet handler with versions that make the same
 * call and tell the arrow observer about it. These cover local player position corrections, arrow
 * velocity changes and arrow position changes. The observer is fetched through ArrowPacketBinding,
 * which NetHandlerPlayClientMixin adds to this same class.
 */
package pit12.platform.mixin.network;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.runtime.arrow.ArrowPacketBinding;
import pit12.runtime.arrow.ArrowPacketObserver;

/**
 * Priority -1 applies these redirects ahead of mixins at the default priority.
 */
@Mixin(value = NetHandlerPlayClient.class, priority = -1)
public abstract class NetHandlerPlayClientRedirect {
    @Redirect(
        method = "handlePlayerPosLook",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/EntityPlayer;setPositionAndRotation(DDDFF)V")
    )
    private void pit12$observeLocalTeleport(EntityPlayer player, double x, double y, double z, float yaw, float pitch) {
        ArrowPacketObserver observer = ((ArrowPacketBinding) this).pit12$arrowObserver();
        // The observer is told before the move. The original call below must stay, or the player
        // would never be repositioned.
        if (observer != null) observer.onShooterTeleport(player.func_145782_y(), x, y, z);
        player.func_70080_a(x, y, z, yaw, pitch);
    }

    @Redirect(
        method = "handleEntityVelocity",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;setVelocity(DDD)V")
    )
    private void pit12$observeArrowVelocity(Entity entity, double x, double y, double z) {
        ArrowPacketObserver observer = ((ArrowPacketBinding) this).pit12$arrowObserver();
        if (observer == null || !(entity instanceof EntityArrow)) {
            entity.func_70016_h(x, y, z);
            return;
        }

        // Motion is saved first so that only a call that actually changes it gets reported. A
        // velocity packet equal to the current motion produces no callback, and true marks a
        // velocity correction.
        double oldX = entity.field_70159_w;
        double oldY = entity.field_70181_x;
        double oldZ = entity.field_70179_y;
        entity.func_70016_h(x, y, z);
        if (entity.field_70159_w != oldX || entity.field_70181_x != oldY || entity.field_70179_y != oldZ) observer.onArrowCorrected(entity.func_145782_y(), true);
    }

    @Redirect(
        method = {"handleEntityTeleport", "handleEntityMovement"},
        at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;setPositionAndRotation2(DDDFFIZ)V")
    )
    private void pit12$observeArrowPosition(Entity entity, double x, double y, double z, float yaw, float pitch, int increments, boolean teleport) {
        ArrowPacketObserver observer = ((ArrowPacketBinding) this).pit12$arrowObserver();
        if (observer == null || !(entity instanceof EntityArrow)) {
            entity.func_180426_a(x, y, z, yaw, pitch, increments, teleport);
            return;
        }

        // Same pattern for position, passing false. If the call does not move the arrow right
        // away, nothing is reported.
        double oldX = entity.field_70165_t;
        double oldY = entity.field_70163_u;
        double oldZ = entity.field_70161_v;
        entity.func_180426_a(x, y, z, yaw, pitch, increments, teleport);
        if (entity.field_70165_t != oldX || entity.field_70163_u != oldY || entity.field_70161_v != oldZ) observer.onArrowCorrected(entity.func_145782_y(), false);
    }
}
