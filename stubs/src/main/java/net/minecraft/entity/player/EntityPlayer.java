// Stand-in for Minecraft 1.8.9's net.minecraft.entity.player.EntityPlayer: plain state only.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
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

    /** isUsingItem by its MCP name, which runTick calls where a mixin hooks: no item is in use here. */
    public boolean isUsingItem() {
        return false;
    }

    @Override
    public float func_70047_e() {
        return 1.62F;
    }

    public GameProfile func_146103_bH() {
        return gameProfile;
    }

    @Override
    public String func_70005_c_() {
        return gameProfile.getName();
    }

    @Override
    public void func_145747_a(IChatComponent message) {
    }

    private final ItemStack[] equipment = new ItemStack[5];

    /** Slot 0 is the held item, 1 to 4 the armour from boots to helmet. */
    @Override
    public void setCurrentItemOrArmor(int slot, ItemStack stack) {
        equipment[slot] = stack;
    }

    public ItemStack func_70694_bm() {
        return equipment[0];
    }

    public ItemStack func_82169_q(int armorSlot) {
        return equipment[armorSlot + 1];
    }
}
