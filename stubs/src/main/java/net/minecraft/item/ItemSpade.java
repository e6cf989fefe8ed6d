// Stand-in for Minecraft 1.8.9's net.minecraft.item.ItemSpade: the item type.
package net.minecraft.item;

public class ItemSpade extends Item {
}
