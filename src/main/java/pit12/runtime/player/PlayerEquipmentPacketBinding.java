package pit12.runtime.player;

/** A connection that reports its equipment packets to one observer; null switches it off. */
public interface PlayerEquipmentPacketBinding {
    void bindPlayerEquipmentObserver(PlayerEquipmentPacketObserver observer);
}
