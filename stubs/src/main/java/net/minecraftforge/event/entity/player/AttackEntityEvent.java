// Stand-in for Forge's net.minecraftforge.event.entity.player.AttackEntityEvent: a player attacking an entity.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Unlike Forge's, this event is not cancelable here, so setCanceled throws.
 */
public class AttackEntityEvent extends Event {
    public final EntityPlayer entityPlayer;
    public final Entity target;

    public AttackEntityEvent(EntityPlayer player, Entity target) {
        entityPlayer = player;
        this.target = target;
    }
}
