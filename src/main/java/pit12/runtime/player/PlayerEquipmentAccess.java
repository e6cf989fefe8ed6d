package pit12.runtime.player;

import java.util.UUID;

public interface PlayerEquipmentAccess {
    void addListener(PlayerEquipmentListener listener);

    void removeListener(PlayerEquipmentListener listener);

    /** The equipment seen in packets for a loaded player, or null when none was seen. */
    PlayerEquipmentSnapshot loadedEquipment(UUID playerId);
}
