// Stand-in for Minecraft 1.8.9's net.minecraft.init.Items: the item types pit12 compares against.
package net.minecraft.init;

import net.minecraft.item.Item;

public final class Items {
    public static final Item field_151026_S = Item.func_111206_d("leather_leggings");
    public static final Item field_151010_B = Item.func_111206_d("golden_sword");
    public static final Item field_151031_f = Item.func_111206_d("bow");

    private Items() {
    }
}
