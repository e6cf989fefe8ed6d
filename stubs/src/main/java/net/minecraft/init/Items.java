// Stand-in for Minecraft 1.8.9's net.minecraft.init.Items: the item types pit12 names.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemPotion;

public final class Items {
    public static final Item field_151026_S = Item.func_111206_d("leather_leggings");
    /**
     * A plain Item in this stub, not the ItemSword Minecraft gives, so sword type checks miss it.
     */
    public static final Item field_151010_B = Item.func_111206_d("golden_sword");
    public static final Item field_151031_f = Item.func_111206_d("bow");
    public static final Item field_151144_bL = Item.func_111206_d("skull");
    public static final Item field_179560_bq = Item.func_111206_d("rabbit_stew");
    public static final Item field_151009_A = Item.func_111206_d("mushroom_stew");
    public static final Item field_151168_bH = Item.func_111206_d("baked_potato");
    public static final Item field_151064_bs = Item.func_111206_d("magma_cream");
    public static final Item field_151069_bo = Item.func_111206_d("glass_bottle");
    /**
     * Plain Items here, not Minecraft's ItemArmor.
     */
    public static final Item field_151161_ac = Item.func_111206_d("diamond_helmet");
    public static final Item field_151163_ad = Item.func_111206_d("diamond_chestplate");
    public static final Item field_151173_ae = Item.func_111206_d("diamond_leggings");
    public static final Item field_151175_af = Item.func_111206_d("diamond_boots");
    public static final Item field_151169_ag = Item.func_111206_d("golden_helmet");
    public static final ItemPotion field_151068_bn = (ItemPotion) Item.func_111206_d("potion");

    private Items() {
    }
}
