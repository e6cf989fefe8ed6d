// Stand-in for Minecraft 1.8.9's net.minecraft.block.BlockCake: the cake block type.
package net.minecraft.block;

public class BlockCake extends Block {
}
