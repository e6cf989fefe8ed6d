// Stand-in for Minecraft 1.8.9's net.minecraft.util.MathHelper: sine and cosine.
package net.minecraft.util;

public final class MathHelper {
    private MathHelper() {
    }

    public static float func_76126_a(float value) {
        return (float) Math.sin(value);
    }

    public static float func_76134_b(float value) {
        return (float) Math.cos(value);
    }
}
