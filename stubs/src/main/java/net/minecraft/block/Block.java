// Stand-in for Minecraft 1.8.9's net.minecraft.block.Block: a block type.
package net.minecraft.block;

import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;

public class Block {
    /** getBlockFromItem: the block an ItemBlock places, else null. */
    public static Block func_149634_a(Item item) {
        return item instanceof ItemBlock ? ((ItemBlock) item).block : null;
    }
}
