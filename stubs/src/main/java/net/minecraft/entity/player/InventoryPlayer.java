// Stand-in for Minecraft 1.8.9's net.minecraft.entity.player.InventoryPlayer: the slots and the selected
// hotbar slot, as plain state.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    public ItemStack[] field_70462_a = new ItemStack[36];
    public int field_70461_c;

    /** getHotbarSize. */
    public static int func_70451_h() {
        return 9;
    }

    /** getCurrentItem: the selected hotbar slot's stack. */
    public ItemStack func_70448_g() {
        return field_70462_a[field_70461_c];
    }

    public ItemStack func_70301_a(int slot) {
        return field_70462_a[slot];
    }
}
