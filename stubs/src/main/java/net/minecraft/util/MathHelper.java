// Stand-in for Minecraft 1.8.9's net.minecraft.util.MathHelper: the helpers pit12 calls.
package net.minecraft.util;

public final class MathHelper {
    private MathHelper() {
    }

    /** The greatest int not above the value. */
    public static int func_76128_c(double value) {
        return (int) Math.floor(value);
    }

    public static float func_76126_a(float value) {
        return (float) Math.sin(value);
    }

    public static float func_76134_b(float value) {
        return (float) Math.cos(value);
    }
}
