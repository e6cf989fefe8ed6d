// Stand-in for Minecraft 1.8.9's net.minecraft.item.ItemBlock: an item that places its block.
package net.minecraft.item;

import net.minecraft.block.Block;

public class ItemBlock extends Item {
    public final Block block;

    public ItemBlock(Block block) {
        this.block = block;
    }
}
