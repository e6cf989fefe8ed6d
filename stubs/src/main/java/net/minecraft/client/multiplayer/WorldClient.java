// Stand-in for Minecraft 1.8.9's net.minecraft.client.multiplayer.WorldClient: the client's world.
package net.minecraft.client.multiplayer;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class WorldClient extends World {

    /** Adds the entity under the id; a player also joins the player list. */
    public void func_73027_a(int id, Entity entity) {
        entity.func_145769_d(id);
        field_72996_f.add(entity);
        if (entity instanceof EntityPlayer) {
            field_73010_i.add((EntityPlayer) entity);
        }
    }

    /** Removes the entity with the id, if any, and returns it. */
    public Entity func_73028_b(int id) {
        Entity entity = func_73045_a(id);
        if (entity != null) {
            field_72996_f.remove(entity);
            field_73010_i.remove(entity);
            onEntityRemoved(entity);
        }
        return entity;
    }
}
