// Stand-in for Minecraft 1.8.9's net.minecraft.entity.EntityLivingBase: plain state only.
package net.minecraft.entity;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {
    /**
     * jumpTicks under both its names, as there is no refmap here: the SRG name a mixin shadows and the MCP
     * name onLivingUpdate reads where a mixin redirects. Each write sets both.
     */
    private int field_70773_bE;
    private int jumpTicks;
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

    /**
     * onLivingUpdate by its MCP name, where mixins hook: the jump cooldown counts down, and a held jump on
     * the ground jumps (the entity leaves the ground; no physics here) and starts the cooldown again.
     */
    public void onLivingUpdate() {
        if (jumpTicks > 0) {
            field_70773_bE = --jumpTicks;
        }
        if (jumping && field_70122_E && jumpTicks == 0) {
            field_70122_E = false;
            field_70773_bE = jumpTicks = 10;
        }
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
