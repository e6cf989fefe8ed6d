// Stand-in for Minecraft 1.8.9's net.minecraft.entity.EntityLivingBase: plain state only.
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {
    private int field_70773_bE;

    public EntityLivingBase(World world) {
        super(world);
    }
}
