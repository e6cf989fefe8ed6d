/*
 * Taps the client's packet handler to feed four optional observers. The arrow observer gets spawn,
 * metadata, equipment, destroy, status, teleport and block-change packets, plus outgoing digging
 * and entity-action packets. The equipment observer gets equipment packets, the tab observer gets
 * player-list packets, and the sidebar observer gets objective, score, display and team packets.
 * Each observer stays null until its bind method runs, and every hook skips a null observer. TAIL
 * hooks run after vanilla has applied the packet; the others run before the change.
 */
package pit12.platform.mixin.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.C07PacketPlayerDigging;
import net.minecraft.network.play.client.C0BPacketEntityAction;
import net.minecraft.network.play.server.S04PacketEntityEquipment;
import net.minecraft.network.play.server.S0EPacketSpawnObject;
import net.minecraft.network.play.server.S13PacketDestroyEntities;
import net.minecraft.network.play.server.S18PacketEntityTeleport;
import net.minecraft.network.play.server.S19PacketEntityStatus;
import net.minecraft.network.play.server.S1CPacketEntityMetadata;
import net.minecraft.network.play.server.S22PacketMultiBlockChange;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.network.play.server.S38PacketPlayerListItem;
import net.minecraft.network.play.server.S3BPacketScoreboardObjective;
import net.minecraft.network.play.server.S3CPacketUpdateScore;
import net.minecraft.network.play.server.S3DPacketDisplayScoreboard;
import net.minecraft.network.play.server.S3EPacketTeams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.runtime.arrow.ArrowPacketBinding;
import pit12.runtime.arrow.ArrowPacketObserver;
import pit12.runtime.player.PlayerEquipmentPacketBinding;
import pit12.runtime.player.PlayerEquipmentPacketObserver;
import pit12.runtime.player.TabPacketBinding;
import pit12.runtime.player.TabPacketObserver;
import pit12.runtime.scoreboard.SidebarPacketBinding;
import pit12.runtime.scoreboard.SidebarPacketObserver;

@Mixin(NetHandlerPlayClient.class)
public abstract class NetHandlerPlayClientMixin implements PlayerEquipmentPacketBinding, TabPacketBinding, SidebarPacketBinding, ArrowPacketBinding {
    /**
     * The client world, used to resolve the entity ID in status packets.
     */
    @Shadow private WorldClient field_147300_g;

    /**
     * There is one observer per kind. Binding again replaces it, and binding null turns its hooks
     * off.
     */
    @Unique private ArrowPacketObserver pit12$arrowObserver;
    @Unique private PlayerEquipmentPacketObserver pit12$playerEquipmentObserver;
    @Unique private TabPacketObserver pit12$tabObserver;
    @Unique private SidebarPacketObserver pit12$sidebarObserver;

    @Override public void bindArrowPacketObserver(ArrowPacketObserver observer) { pit12$arrowObserver = observer; }
    @Override public void bindPlayerEquipmentObserver(PlayerEquipmentPacketObserver observer) { pit12$playerEquipmentObserver = observer; }
    @Override public void bindTabObserver(TabPacketObserver observer) { pit12$tabObserver = observer; }
    @Override public void bindSidebarObserver(SidebarPacketObserver observer) { pit12$sidebarObserver = observer; }
    /**
     * Only the arrow observer has a getter; NetHandlerPlayClientRedirect reads it on this same
     * target class.
     */
    @Override public ArrowPacketObserver pit12$arrowObserver() { return pit12$arrowObserver; }

    @Inject(method = "handleSpawnObject", at = @At("TAIL"))
    private void pit12$afterArrowSpawn(S0EPacketSpawnObject packet, CallbackInfo callback) {
        // Runs after vanilla has spawned the object. Only packets whose func_148993_l value is 60
        // are forwarded, and the observer gets the packet's func_149001_c value.
        if (pit12$arrowObserver != null && packet.func_148993_l() == 60) pit12$arrowObserver.onArrowSpawn(packet.func_149001_c());
    }

    /**
     * checkThreadAndEnqueue returns normally only on the client thread and throws after requeueing
     * otherwise. So this hook fires once, on the client thread, before the metadata is applied.
     */
    @Inject(method = "handleEntityMetadata", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/PacketThreadUtil;checkThreadAndEnqueue(Lnet/minecraft/network/Packet;Lnet/minecraft/network/INetHandler;Lnet/minecraft/util/IThreadListener;)V", shift = At.Shift.AFTER))
    private void pit12$beforeEntityMetadata(S1CPacketEntityMetadata packet, CallbackInfo callback) {
        if (pit12$arrowObserver != null) pit12$arrowObserver.beforeEntityMetadata(packet.func_149375_d(), packet.func_149376_c());
    }

    /**
     * Fires just before the entity's equipment is replaced, so the observer still sees the old
     * item. Only slot 0 is forwarded; the TAIL hook below sees every slot.
     */
    @Inject(method = "handleEntityEquipment", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;setCurrentItemOrArmor(ILnet/minecraft/item/ItemStack;)V"))
    private void pit12$beforeHeldItemChange(S04PacketEntityEquipment packet, CallbackInfo callback) {
        if (pit12$arrowObserver != null && packet.func_149388_e() == 0) pit12$arrowObserver.beforeHeldItemChange(packet.func_149389_d());
    }

    @Inject(method = "addToSendQueue", at = @At("HEAD"))
    private void pit12$beforeBowAction(Packet<?> packet, CallbackInfo callback) {
        // Only digging and entity-action packets matter, and only when sent on the client thread.
        // Everything else returns at once.
        if (pit12$arrowObserver == null || (
            !(packet instanceof C07PacketPlayerDigging)
                && !(packet instanceof C0BPacketEntityAction)
        ) || !Minecraft.func_71410_x().func_152345_ab()) return;
        // Runs at HEAD, before the packet is queued, and cannot stop it. Digging and entity-action
        // packets with other actions fall through both branches.
        if (packet instanceof C07PacketPlayerDigging && ((C07PacketPlayerDigging) packet).func_180762_c() == C07PacketPlayerDigging.Action.RELEASE_USE_ITEM) {
            pit12$arrowObserver.onLocalBowRelease();
        } else if (packet instanceof C0BPacketEntityAction && ((C0BPacketEntityAction) packet).func_180764_b() == C0BPacketEntityAction.Action.STOP_SNEAKING) {
            pit12$arrowObserver.onLocalStopSneaking();
        }
    }

    @Inject(method = "handleDestroyEntities", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/PacketThreadUtil;checkThreadAndEnqueue(Lnet/minecraft/network/Packet;Lnet/minecraft/network/INetHandler;Lnet/minecraft/util/IThreadListener;)V", shift = At.Shift.AFTER))
    private void pit12$beforeEntitiesRemoved(S13PacketDestroyEntities packet, CallbackInfo callback) {
        if (pit12$arrowObserver == null) return;
        // Each ID is reported on its own, before vanilla removes any of the entities.
        for (int entityId : packet.func_149098_c()) pit12$arrowObserver.onEntityRemoved(entityId);
    }

    @Inject(method = "handleEntityStatus", at = @At("TAIL"))
    private void pit12$afterPlayerHurt(S19PacketEntityStatus packet, CallbackInfo callback) {
        // Only status value 2 is considered, after vanilla has handled the packet.
        if (pit12$arrowObserver == null || packet.func_149160_c() != 2) return;
        // A result that is null or not a player is ignored by the instanceof check.
        Entity entity = packet.func_149161_a(field_147300_g);
        if (entity instanceof EntityPlayer) pit12$arrowObserver.onPlayerHurt((EntityPlayer) entity);
    }

    @Inject(method = "handleEntityTeleport", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/PacketThreadUtil;checkThreadAndEnqueue(Lnet/minecraft/network/Packet;Lnet/minecraft/network/INetHandler;Lnet/minecraft/util/IThreadListener;)V", shift = At.Shift.AFTER))
    private void pit12$beforeShooterTeleport(S18PacketEntityTeleport packet, CallbackInfo callback) {
        // The packet carries positions multiplied by 32, so dividing by 32.0 gives block
        // coordinates; for example, 3216 becomes 100.5. Every teleported entity is reported here,
        // before the NetHandlerPlayClientRedirect redirect handles the same packet's position
        // call.
        if (pit12$arrowObserver != null) pit12$arrowObserver.onShooterTeleport(packet.func_149451_c(), packet.func_149449_d() / 32.0D, packet.func_149448_e() / 32.0D, packet.func_149446_f() / 32.0D);
    }

    @Inject(method = "handleBlockChange", at = @At("TAIL"))
    private void pit12$afterArrowBlockChange(S23PacketBlockChange packet, CallbackInfo callback) {
        // Reports the position after the new block state is in the world.
        if (pit12$arrowObserver != null) pit12$arrowObserver.onBlockChanged(packet.func_179827_b());
    }

    @Inject(method = "handleMultiBlockChange", at = @At("TAIL"))
    private void pit12$afterArrowBlockChanges(S22PacketMultiBlockChange packet, CallbackInfo callback) {
        if (pit12$arrowObserver == null) return;
        // Each changed position in the batch is reported on its own, in packet order.
        for (S22PacketMultiBlockChange.BlockUpdateData block : packet.func_179844_a()) pit12$arrowObserver.onBlockChanged(block.func_180090_a());
    }

    @Inject(method = "handleEntityEquipment", at = @At("TAIL"))
    private void pit12$afterEntityEquipment(S04PacketEntityEquipment packet, CallbackInfo callback) {
        // Read once into a local so the null check and the call use the same observer.
        PlayerEquipmentPacketObserver observer = pit12$playerEquipmentObserver;
        // Unlike the slot-0 arrow hook, this forwards every slot, after vanilla has equipped the
        // item.
        if (observer != null) observer.onEquipmentPacket(packet.func_149389_d(), packet.func_149388_e());
    }

    @Inject(method = "handlePlayerListItem", at = @At("TAIL"))
    private void pit12$afterPlayerListItem(S38PacketPlayerListItem packet, CallbackInfo callback) {
        TabPacketObserver observer = pit12$tabObserver;
        // The whole packet is forwarded after vanilla has updated its player list.
        if (observer != null) observer.onTabPacket(packet);
    }

    @Inject(method = "handleScoreboardObjective", at = @At("TAIL"))
    private void pit12$afterObjective(S3BPacketScoreboardObjective packet, CallbackInfo callback) {
        if (pit12$sidebarObserver == null) {
            return;
        }

        // Objective packets with action 0 are not forwarded: a new objective shows only once a display
        // packet puts it in a slot. A retitle (action 2) changes the sidebar's title.
        if (packet.func_149338_e() != 0) {
            // Every nonzero action reaches the observer, not just 2, after vanilla has applied it.
            pit12$sidebarObserver.onSidebarPacket(packet);
        }
    }

    @Inject(method = "handleUpdateScore", at = @At("TAIL"))
    private void pit12$afterScore(S3CPacketUpdateScore packet, CallbackInfo callback) {
        if (pit12$sidebarObserver != null) {
            // Score packets are forwarded whatever their action or objective.
            pit12$sidebarObserver.onSidebarPacket(packet);
        }
    }

    @Inject(method = "handleDisplayScoreboard", at = @At("TAIL"))
    private void pit12$afterDisplay(S3DPacketDisplayScoreboard packet, CallbackInfo callback) {
        // Display packets for slot values 0 and 2 are dropped; every other slot reaches the
        // observer.
        if (pit12$sidebarObserver != null && packet.func_149371_c() != 0 && packet.func_149371_c() != 2) {
            pit12$sidebarObserver.onSidebarPacket(packet);
        }
    }

    @Inject(method = "handleTeams", at = @At("TAIL"))
    private void pit12$afterTeam(S3EPacketTeams packet, CallbackInfo callback) {
        if (pit12$sidebarObserver != null) {
            // Team packets are forwarded for every action.
            pit12$sidebarObserver.onSidebarPacket(packet);
        }
    }
}
