// Stand-in for Minecraft 1.8.9's net.minecraft.tileentity.TileEntity: a block entity, only named as a parameter type.
package net.minecraft.tileentity;

public class TileEntity {
}
