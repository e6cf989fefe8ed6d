// Stand-in for Minecraft 1.8.9's net.minecraft.entity.EntityLivingBase: plain state only.
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {
    public int field_70737_aN;
    public int field_70172_ad;
    public float health = 20.0F;
    public boolean onLadder;

    public float func_110143_aJ() {
        return health;
    }

    public boolean func_70617_f_() {
        return onLadder;
    }

    public EntityLivingBase(World world) {
        super(world);
    }
}
