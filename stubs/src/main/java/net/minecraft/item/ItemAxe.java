// Stand-in for Minecraft 1.8.9's net.minecraft.item.ItemAxe: the item type.
package net.minecraft.item;

public class ItemAxe extends Item {
}
