/*
 * Mixin on NetHandlerPlayClient that holds the venom and jump boost trackers handed in through the
 * two bind methods, and at the end of several packet handlers passes the packet's data on to them.
 * Each hook first checks that the tracker is bound and wants data, that this handler is the one
 * returned by func_147114_u, and that the world is present. Only then does it resolve the entity
 * id and forward, and only for players. A tracker that is bound to null stops receiving calls at
 * once.
 */
package pit12.feature.provider.timertracking.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.play.server.S0BPacketAnimation;
import net.minecraft.network.play.server.S12PacketEntityVelocity;
import net.minecraft.network.play.server.S14PacketEntity;
import net.minecraft.network.play.server.S18PacketEntityTeleport;
import net.minecraft.network.play.server.S19PacketEntityStatus;
import net.minecraft.network.play.server.S29PacketSoundEffect;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.provider.timertracking.JumpBoostPacketBinding;
import pit12.feature.provider.timertracking.JumpBoostTracker;
import pit12.feature.provider.timertracking.VenomPacketBinding;
import pit12.feature.provider.timertracking.VenomTracker;

// Forwards handled packets of the current connection to the bound timer trackers.
@Mixin(NetHandlerPlayClient.class)
public abstract class TimerPacketsMixin implements VenomPacketBinding, JumpBoostPacketBinding {

    @Shadow
    private Minecraft field_147299_f;
    @Unique
    private VenomTracker pit12$venomTracker;
    @Unique
    private JumpBoostTracker pit12$jumpBoostTracker;

    @Override
    public void bindVenomTracker(VenomTracker tracker) {
        pit12$venomTracker = tracker;
    }

    @Override
    public void bindJumpBoostTracker(JumpBoostTracker tracker) {
        pit12$jumpBoostTracker = tracker;
    }

    @Inject(method = "handleSoundEffect", at = @At("TAIL"))
    private void pit12$afterJumpBoostSound(S29PacketSoundEffect packet, CallbackInfo ci) {
        // Only "random.drink" sounds are forwarded, with the packet's three coordinate values.
        if (pit12$jumpBoostTracker != null && "random.drink".equals(packet.func_149212_c()) && (Object) this == field_147299_f.func_147114_u()) {
            pit12$jumpBoostTracker.sound(packet.func_149207_d(), packet.func_149211_e(), packet.func_149210_f());
        }
    }

    @Inject(method = "handleEntityMovement", at = @At("TAIL"))
    private void pit12$afterPlayerMovement(S14PacketEntity packet, CallbackInfo ci) {
        // Venom wants these packets only while it tracks wearers and the packet's func_149060_h
        // flag is set.
        boolean venom = pit12$venomTracker != null && pit12$venomTracker.trackingHits() && packet.func_149060_h();
        boolean jumping = pit12$jumpBoostTracker != null && pit12$jumpBoostTracker.checkingRemoteJumps();
        // Both trackers can use the same packet, so the entity is resolved once for them.
        if ((venom || jumping) && (Object) this == field_147299_f.func_147114_u() && field_147299_f.field_71441_e != null) {
            Entity entity = packet.func_149065_a(field_147299_f.field_71441_e);
            if (entity instanceof EntityPlayer) {
                if (venom) pit12$venomTracker.rotation((EntityPlayer) entity, packet.func_149066_f(), packet.func_149063_g());
                // Movement and teleport pass false, while velocity and position corrections pass
                // true.
                if (jumping) pit12$jumpBoostTracker.observeJump((EntityPlayer) entity, false);
            }
        }
    }

    @Inject(method = "handleEntityTeleport", at = @At("TAIL"))
    private void pit12$afterPlayerTeleport(S18PacketEntityTeleport packet, CallbackInfo ci) {
        // Unlike movement, teleports are forwarded to the venom tracker whenever it tracks
        // wearers.
        boolean venom = pit12$venomTracker != null && pit12$venomTracker.trackingHits();
        boolean jumping = pit12$jumpBoostTracker != null && pit12$jumpBoostTracker.checkingRemoteJumps();
        if ((venom || jumping) && (Object) this == field_147299_f.func_147114_u() && field_147299_f.field_71441_e != null) {
            Entity entity = field_147299_f.field_71441_e.func_73045_a(packet.func_149451_c());
            if (entity instanceof EntityPlayer) {
                if (venom) pit12$venomTracker.rotation((EntityPlayer) entity, packet.func_149450_g(), packet.func_149447_h());
                if (jumping) pit12$jumpBoostTracker.observeJump((EntityPlayer) entity, false);
            }
        }
    }

    @Inject(method = "handleEntityVelocity", at = @At("TAIL"))
    private void pit12$afterJumpBoostVelocity(S12PacketEntityVelocity packet, CallbackInfo ci) {
        // Checks checkingJumps rather than checkingRemoteJumps, since velocity can concern the
        // local player too.
        if (pit12$jumpBoostTracker == null || !pit12$jumpBoostTracker.checkingJumps()
                || (Object) this != field_147299_f.func_147114_u() || field_147299_f.field_71441_e == null) {
            return;
        }
        Entity entity = field_147299_f.field_71441_e.func_73045_a(packet.func_149412_c());
        if (entity instanceof EntityPlayer) {
            pit12$jumpBoostTracker.observeJump((EntityPlayer) entity, true);
        }
    }

    /**
     * One hook serves both handlers and reads no packet, so it always forwards the local player.
     */
    @Inject(method = {"handlePlayerPosLook", "handleExplosion"}, at = @At("TAIL"))
    private void pit12$afterJumpBoostLocalCorrection(CallbackInfo ci) {
        if (pit12$jumpBoostTracker == null || !pit12$jumpBoostTracker.checkingJumps()
                || (Object) this != field_147299_f.func_147114_u() || field_147299_f.field_71439_g == null) {
            return;
        }
        pit12$jumpBoostTracker.observeJump(field_147299_f.field_71439_g, true);
    }

    @Inject(method = "handleAnimation", at = @At("TAIL"))
    private void pit12$afterVenomAnimation(S0BPacketAnimation packet, CallbackInfo ci) {
        // Only animation 0 reaches swing.
        if (pit12$venomTracker == null || !pit12$venomTracker.trackingHits() || packet.func_148977_d() != 0
                || (Object) this != field_147299_f.func_147114_u() || field_147299_f.field_71441_e == null) {
            return;
        }
        Entity entity = field_147299_f.field_71441_e.func_73045_a(packet.func_148978_c());
        if (entity instanceof EntityPlayer) {
            pit12$venomTracker.swing((EntityPlayer) entity);
        }
    }

    @Inject(method = "handleEntityStatus", at = @At("TAIL"))
    private void pit12$afterVenomHurt(S19PacketEntityStatus packet, CallbackInfo ci) {
        // Only status 2 reaches hurt.
        if (pit12$venomTracker == null || !pit12$venomTracker.trackingHits() || packet.func_149160_c() != 2
                || (Object) this != field_147299_f.func_147114_u() || field_147299_f.field_71441_e == null) {
            return;
        }
        Entity entity = packet.func_149161_a(field_147299_f.field_71441_e);
        if (entity instanceof EntityPlayer) {
            pit12$venomTracker.hurt((EntityPlayer) entity);
        }
    }
}
