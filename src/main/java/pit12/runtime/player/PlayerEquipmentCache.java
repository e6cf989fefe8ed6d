/*
 * Keeps one unchanging equipment snapshot per player id, fed by the equipment packets of the bound
 * connection and the entity removals of the bound world. rebind runs on each session change: it
 * unhooks the old pair, clears every snapshot, tells listeners to reset and hooks the new pair. A
 * packet is always reported as received, but it is stored and announced as a change only when its
 * slot's item differs from what is held.
 */
package pit12.runtime.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import pit12.runtime.session.ClientSession;
import pit12.shared.event.Listeners;

/**
 * Players' equipment as the current connection's equipment packets set it. Only changes after a
 * player was loaded are seen; a player leaving the world drops theirs, a session change drops all.
 */
public final class PlayerEquipmentCache implements PlayerEquipmentAccess, PlayerEquipmentPacketObserver, PlayerEquipmentWorldObserver {
    private final ClientSession session;
    private final Listeners<PlayerEquipmentListener> listeners = new Listeners<>();
    private final Map<UUID, PlayerEquipmentSnapshot> snapshots = new HashMap<>();
    private NetHandlerPlayClient boundConnection;
    private WorldClient boundWorld;
    private long revision;

    public PlayerEquipmentCache(ClientSession session) {
        this.session = session;
        session.addListener(this::rebind);
    }

    /** The change bit of an equipment slot: held 1, boots 4, leggings 2, chestplate 8, helmet 16. */
    public static int slotsFor(int equipmentSlot) {
        // Slots 1 and 2 swap, so boots get 4 and leggings 2; slots 0, 3 and 4 give 1 << slot, that
        // is 1, 8 and 16.
        return equipmentSlot == 1 ? 4 : equipmentSlot == 2 ? 2 : 1 << equipmentSlot;
    }

    @Override
    public void addListener(PlayerEquipmentListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(PlayerEquipmentListener listener) {
        listeners.remove(listener);
    }

    @Override
    public PlayerEquipmentSnapshot loadedEquipment(UUID playerId) {
        return snapshots.get(playerId);
    }

    @Override
    public void onEquipmentPacket(int entityId, int slot) {
        WorldClient world = session.world();
        // With no world, or a slot outside 0 to 4, there is no entity, so the packet is ignored.
        Entity entity = world == null || slot < 0 || slot > 4 ? null : world.func_73045_a(entityId);
        if (!(entity instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) entity;
        UUID id = player.func_110124_au();
        // Slot 0 reads the held item; slots 1 to 4 read armour index 0 to 3.
        ItemStack stack = slot == 0 ? player.func_70694_bm() : player.func_82169_q(slot - 1);
        listeners.notify(listener -> listener.onPlayerEquipmentReceived(id, stack));
        PlayerEquipmentSnapshot previous = snapshots.getOrDefault(id, PlayerEquipmentSnapshot.EMPTY);
        // A seen slot with an equal item stops here; an unseen slot counts as changed even when it
        // is empty.
        if (previous.holds(slot, stack)) return;
        snapshots.put(id, previous.with(slot, stack));
        // The snapshot is stored before listeners hear of it, so loadedEquipment already returns
        // it.
        long changed = ++revision;
        listeners.notify(listener -> listener.onPlayerEquipmentChanged(id, slotsFor(slot), changed));
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        if (!(entity instanceof EntityPlayer)) return;
        UUID id = entity.func_110124_au();
        snapshots.remove(id);
        listeners.notify(listener -> listener.onPlayerEquipmentRemoved(id));
    }

    private void rebind() {
        if (boundConnection instanceof PlayerEquipmentPacketBinding) ((PlayerEquipmentPacketBinding) boundConnection).bindPlayerEquipmentObserver(null);
        if (boundWorld instanceof PlayerEquipmentWorldBinding) ((PlayerEquipmentWorldBinding) boundWorld).bindPlayerEquipmentObserver(null);
        // Clearing between the unhook and the hook keeps nothing from the old connection.
        snapshots.clear();
        listeners.notify(PlayerEquipmentListener::onPlayerEquipmentReset);
        boundConnection = session.connection();
        boundWorld = session.world();
        if (boundConnection instanceof PlayerEquipmentPacketBinding) ((PlayerEquipmentPacketBinding) boundConnection).bindPlayerEquipmentObserver(this);
        if (boundWorld instanceof PlayerEquipmentWorldBinding) ((PlayerEquipmentWorldBinding) boundWorld).bindPlayerEquipmentObserver(this);
    }
}
