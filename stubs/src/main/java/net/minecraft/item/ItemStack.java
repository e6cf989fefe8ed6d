// Stand-in for Minecraft 1.8.9's net.minecraft.item.ItemStack.
package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;

public class ItemStack {
    public int field_77994_a;
    private final Item item;
    private NBTTagCompound tag;

    public ItemStack(Item item) {
        this.item = item;
        field_77994_a = 1;
    }

    /** Whether the stack shows the enchantment glint. */
    public boolean effect;

    public boolean func_77962_s() {
        return effect;
    }

    /** getMetadata: no item here has a damage value or variant. */
    public int func_77960_j() {
        return 0;
    }

    public int func_77988_m() {
        return item.func_77626_a(this);
    }

    public Item func_77973_b() {
        return item;
    }

    public boolean func_77942_o() {
        return tag != null;
    }

    public NBTTagCompound func_77978_p() {
        return tag;
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.tag = tag;
    }

    /** A copy sharing the tag, which nothing here changes after it is set. */
    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(item);
        copy.field_77994_a = field_77994_a;
        copy.tag = tag;
        return copy;
    }

    /** Same item, count and tag; two nulls are equal. */
    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        return a == null ? b == null : b != null && a.item == b.item && a.field_77994_a == b.field_77994_a && java.util.Objects.equals(a.tag, b.tag);
    }
}
