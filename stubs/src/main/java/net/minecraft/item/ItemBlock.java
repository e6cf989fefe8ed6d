// Stand-in for Minecraft 1.8.9's net.minecraft.item.ItemBlock: an item that places a block.
package net.minecraft.item;

public class ItemBlock extends Item {
}
