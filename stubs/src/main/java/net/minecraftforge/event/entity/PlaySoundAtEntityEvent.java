// Stand-in for Forge's net.minecraftforge.event.entity.PlaySoundAtEntityEvent: a sound played at an entity.
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class PlaySoundAtEntityEvent extends Event {
    public final Entity entity;
    public final String name;

    public PlaySoundAtEntityEvent(Entity entity, String name) {
        this.entity = entity;
        this.name = name;
    }
}
