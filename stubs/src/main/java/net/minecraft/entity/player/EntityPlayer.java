// Stand-in for Minecraft 1.8.9's net.minecraft.entity.player.EntityPlayer: plain state only.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase implements ICommandSender {
    private final GameProfile gameProfile;
    public final PlayerCapabilities field_71075_bZ = new PlayerCapabilities();

    public EntityPlayer(World world, GameProfile gameProfile) {
        super(world);
        this.gameProfile = gameProfile;
        entityUniqueID = gameProfile.getId();
    }

    public final InventoryPlayer field_71071_by = new InventoryPlayer();
    /** The item being used (a drawn bow, food being eaten) and for how many ticks; null when none. */
    public ItemStack itemInUse;
    public int itemInUseTicks;

    /** isUsingItem by its MCP name, which runTick calls where a mixin hooks. */
    public boolean isUsingItem() {
        return func_71039_bw();
    }

    public boolean func_71039_bw() {
        return itemInUse != null;
    }

    public ItemStack func_71011_bu() {
        return itemInUse;
    }

    public int func_71057_bx() {
        return itemInUse == null ? 0 : itemInUseTicks;
    }

    /** isSpectator: the stand-in has no game modes. */
    public boolean func_175149_v() {
        return false;
    }

    @Override
    public float func_70047_e() {
        return 1.62F;
    }

    /** canAttackPlayer: the stand-in has no teams, so any player can be hit. */
    public boolean func_96122_a(EntityPlayer other) {
        return true;
    }

    public GameProfile func_146103_bH() {
        return gameProfile;
    }

    @Override
    public String func_70005_c_() {
        return gameProfile.getName();
    }

    /** The name as shown: the profile name, no team formatting here. */
    public IChatComponent func_145748_c_() {
        return new ChatComponentText(func_70005_c_());
    }

    @Override
    public void func_145747_a(IChatComponent message) {
    }

    private final ItemStack[] equipment = new ItemStack[5];

    /** Slot 0 is the held item (the selected hotbar slot), 1 to 4 the armour from boots to helmet. */
    @Override
    public void setCurrentItemOrArmor(int slot, ItemStack stack) {
        if (slot == 0) {
            field_71071_by.field_70462_a[field_71071_by.field_70461_c] = stack;
        } else {
            equipment[slot] = stack;
        }
    }

    public ItemStack func_70694_bm() {
        return field_71071_by.func_70448_g();
    }

    public ItemStack func_82169_q(int armorSlot) {
        return equipment[armorSlot + 1];
    }
}
