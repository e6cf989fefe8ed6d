package pit12.runtime.player;

import java.util.UUID;

import net.minecraft.item.ItemStack;

public interface PlayerEquipmentListener {
    /** Each equipment packet's item, changed or not. */
    default void onPlayerEquipmentReceived(UUID playerId, ItemStack stack) {
    }

    /** changedSlots holds PlayerEquipmentCache.slotsFor of each changed slot: 1 held, 2 leggings. */
    void onPlayerEquipmentChanged(UUID playerId, int changedSlots, long revision);

    /** The player's entity left the world. */
    void onPlayerEquipmentRemoved(UUID playerId);

    /** Everything known was dropped, on a session change. */
    void onPlayerEquipmentReset();
}
