// Stand-in for Minecraft 1.8.9's net.minecraft.item.ItemBow: the bow item type.
package net.minecraft.item;

public class ItemBow extends Item {
}
