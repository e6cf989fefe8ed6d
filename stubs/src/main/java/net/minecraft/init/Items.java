// Stand-in for Minecraft 1.8.9's net.minecraft.init.Items: the items the mod names.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemPotion;

public final class Items {
    public static final Item field_151069_bo = Item.func_111206_d("glass_bottle");
    public static final ItemPotion field_151068_bn = (ItemPotion) Item.func_111206_d("potion");

    private Items() {
    }
}
