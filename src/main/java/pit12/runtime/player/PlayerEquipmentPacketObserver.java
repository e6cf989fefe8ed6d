package pit12.runtime.player;

public interface PlayerEquipmentPacketObserver {
    /** Called after the entity's equipment slot (0 held, 1 boots ... 4 helmet) has been set. */
    void onEquipmentPacket(int entityId, int slot);
}
