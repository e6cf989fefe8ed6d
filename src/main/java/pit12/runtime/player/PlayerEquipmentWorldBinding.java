/*
 * Declares how a PlayerEquipmentWorldObserver is attached to whatever implements this interface.
 */
package pit12.runtime.player;

public interface PlayerEquipmentWorldBinding {
    void bindPlayerEquipmentObserver(PlayerEquipmentWorldObserver observer);
}
