// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.OpenGlHelper: the lightmap coordinates last set and
// the framebuffer/shader calls the focus depth buffer makes, as plain returns; nothing reaches OpenGL.
package net.minecraft.client.renderer;

public class OpenGlHelper {
    public static int field_77476_b = 33985;
    public static int field_153202_i = 36053;
    public static boolean field_148824_g;
    public static float lastBrightnessX;
    public static float lastBrightnessY;

    public static void func_77475_a(int unit, float x, float y) {
        lastBrightnessX = x;
        lastBrightnessY = y;
    }

    /**
     * Always 0 here, unlike the game's fresh id.
     */
    public static int func_153165_e() {
        return 0;
    }

    public static int func_153185_f() {
        return 0;
    }

    public static void func_153171_g(int target, int framebuffer) {
    }

    public static void func_153176_h(int target, int renderbuffer) {
    }

    public static void func_153186_a(int target, int format, int width, int height) {
    }

    public static void func_153190_b(int target, int attachment, int renderbufferTarget, int renderbuffer) {
    }

    public static void func_153188_a(int target, int attachment, int textureTarget, int texture, int level) {
    }

    /**
     * Returns field_153202_i whatever is bound; the game's asks OpenGL.
     */
    public static int func_153167_i(int target) {
        return field_153202_i;
    }

    public static void func_153174_h(int framebuffer) {
    }

    public static void func_153184_g(int renderbuffer) {
    }

    public static void func_153161_d(int program) {
    }

    public static void func_176072_g(int target, int buffer) {
    }
}
