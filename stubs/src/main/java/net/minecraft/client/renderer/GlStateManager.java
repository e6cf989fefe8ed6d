// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.GlStateManager: the matrix calls the mod's
// overlays make. No OpenGL context exists here, so they do nothing.
package net.minecraft.client.renderer;

public class GlStateManager {
    /** pushMatrix. */
    public static void func_179094_E() {
    }

    /** popMatrix. */
    public static void func_179121_F() {
    }

    /** translate. */
    public static void func_179109_b(float x, float y, float z) {
    }

    /** scale. */
    public static void func_179152_a(float x, float y, float z) {
    }
}
