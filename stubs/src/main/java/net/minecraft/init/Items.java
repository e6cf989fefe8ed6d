// Stand-in for Minecraft 1.8.9's net.minecraft.init.Items: the items pit12 names, from the item registry.
package net.minecraft.init;

import net.minecraft.item.Item;

public class Items {
    public static final Item field_151144_bL = Item.func_111206_d("skull");
    public static final Item field_179560_bq = Item.func_111206_d("rabbit_stew");
    public static final Item field_151009_A = Item.func_111206_d("mushroom_stew");
    public static final Item field_151168_bH = Item.func_111206_d("baked_potato");
    public static final Item field_151064_bs = Item.func_111206_d("magma_cream");
}
