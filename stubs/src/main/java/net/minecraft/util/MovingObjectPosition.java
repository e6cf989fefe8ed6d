// Stand-in for Minecraft 1.8.9's net.minecraft.util.MovingObjectPosition: what the crosshair is on.
package net.minecraft.util;

public class MovingObjectPosition {
    public MovingObjectType field_72313_a;
    private final BlockPos blockPos;
    /** hitVec: where the ray met the block. */
    public Vec3 field_72307_f;

    public MovingObjectPosition(MovingObjectType type, BlockPos blockPos) {
        field_72313_a = type;
        this.blockPos = blockPos;
    }

    public MovingObjectPosition(MovingObjectType type, Vec3 hitVec, BlockPos blockPos) {
        this(type, blockPos);
        field_72307_f = hitVec;
    }

    public BlockPos func_178782_a() {
        return blockPos;
    }

    public enum MovingObjectType {
        BLOCK
    }
}
