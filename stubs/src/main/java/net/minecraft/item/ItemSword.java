// Stand-in for Minecraft 1.8.9's net.minecraft.item.ItemSword: the item type.
package net.minecraft.item;

public class ItemSword extends Item {
}
