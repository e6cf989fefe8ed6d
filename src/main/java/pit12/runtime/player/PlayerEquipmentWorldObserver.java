/*
 * Callback interface that receives an Entity when that entity is reported as removed.
 */
package pit12.runtime.player;

import net.minecraft.entity.Entity;

public interface PlayerEquipmentWorldObserver {
    void onEntityRemoved(Entity entity);
}
