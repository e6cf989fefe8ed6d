// Stand-in for Minecraft 1.8.9's net.minecraft.entity.EntityLivingBase: plain state only.
package net.minecraft.entity;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {
    private int field_70773_bE;
    public float field_70759_as;
    public float field_70761_aq;
    public float field_70701_bs;
    public float field_70702_br;
    private boolean jumping;
    public int field_70737_aN;
    public int field_70172_ad;
    public float health = 20.0F;
    public boolean onLadder;

    public EntityLivingBase(World world) {
        super(world);
    }

    /** The armour piece in the slot (0 boots ... 3 helmet); none here, players hold theirs. */
    public ItemStack func_82169_q(int armorSlot) {
        return null;
    }

    public void func_70637_d(boolean jumping) {
        this.jumping = jumping;
    }

    /** canBeCollidedWith: living entities can be hit while alive. */
    @Override
    public boolean func_70067_L() {
        return !field_70128_L;
    }

    public float func_110143_aJ() {
        return health;
    }

    public boolean func_70617_f_() {
        return onLadder;
    }

}
