// Stand-in for Minecraft 1.8.9's net.minecraft.block.material.Material: the block materials pit12 names.
package net.minecraft.block.material;

public class Material {
    /** water. */
    public static final Material field_151586_h = new Material();
}
