// Stand-in for Minecraft 1.8.9's net.minecraft.util.MathHelper: the one helper pit12 calls.
package net.minecraft.util;

public final class MathHelper {
    private MathHelper() {
    }

    /** The greatest int not above the value. */
    public static int func_76128_c(double value) {
        return (int) Math.floor(value);
    }
}
