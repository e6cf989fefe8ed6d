// Stand-in for Minecraft 1.8.9's net.minecraft.init.Blocks: the blocks pit12 names.
package net.minecraft.init;

import net.minecraft.block.Block;

public class Blocks {
    public static final Block field_150350_a = new Block();
}
