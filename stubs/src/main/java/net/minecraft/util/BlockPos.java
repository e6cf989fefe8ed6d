// Stand-in for Minecraft 1.8.9's net.minecraft.util.BlockPos: a block position, equal to any other at the same
// coordinates; MutableBlockPos is one that can be moved.
package net.minecraft.util;

public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int func_177958_n() {
        return x;
    }

    public int func_177956_o() {
        return y;
    }

    public int func_177952_p() {
        return z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos && ((BlockPos) other).func_177958_n() == func_177958_n()
                && ((BlockPos) other).func_177956_o() == func_177956_o() && ((BlockPos) other).func_177952_p() == func_177952_p();
    }

    @Override
    public int hashCode() {
        return (func_177956_o() + func_177952_p() * 31) * 31 + func_177958_n();
    }

    public static class MutableBlockPos extends BlockPos {
        private int x;
        private int y;
        private int z;

        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos func_181079_c(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public int func_177958_n() {
            return x;
        }

        @Override
        public int func_177956_o() {
            return y;
        }

        @Override
        public int func_177952_p() {
            return z;
        }
    }
}
