// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.GlStateManager: the members pit12 calls, keeping
// the state they set (and the focus fader reads) as plain fields; nothing reaches OpenGL.
package net.minecraft.client.renderer;

public class GlStateManager {
    public static boolean blend;
    public static boolean texture2D = true;
    public static int matrixDepth;
    public static int calledList;
    public static final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};
    public static final DepthState field_179154_f = new DepthState();
    public static final AlphaState field_179160_a = new AlphaState();
    public static final BlendState field_179157_e = new BlendState();
    public static int field_179162_o;

    public static class DepthState {
        public boolean field_179050_b = true;
        public int field_179051_c = 515;
    }

    public static class AlphaState {
        public int field_179206_b = 519;
        public float field_179207_c = -1.0F;
    }

    public static class BlendState {
        public int field_179211_b = 1;
        public int field_179212_c;
    }

    public static class BooleanState {
        public boolean enabled;

        public void func_179198_a() {
            enabled = false;
        }

        public void func_179200_b() {
            enabled = true;
        }
    }

    /**
     * Ignores the alpha factors, which the game's BlendState also stores.
     */
    public static void func_179120_a(int source, int destination, int sourceAlpha, int destinationAlpha) {
        field_179157_e.field_179211_b = source;
        field_179157_e.field_179212_c = destination;
    }

    public static void func_179132_a(boolean mask) {
        field_179154_f.field_179050_b = mask;
    }

    public static void func_179143_c(int function) {
        field_179154_f.field_179051_c = function;
    }

    /**
     * Does nothing here; the game's resetColor forgets its cached colour so the next colour call
     * reaches OpenGL.
     */
    public static void func_179117_G() {
    }

    public static boolean depth = true;
    public static boolean alpha = true;
    public static boolean cull = true;
    public static int boundTexture;

    public static void func_179097_i() {
        depth = false;
    }

    public static void func_179126_j() {
        depth = true;
    }

    public static void func_179118_c() {
        alpha = false;
    }

    public static void func_179141_d() {
        alpha = true;
    }

    /**
     * Both arguments are ignored, so AlphaState keeps its defaults; the game's alphaFunc stores
     * them.
     */
    public static void func_179092_a(int function, float reference) {
    }

    public static void func_179129_p() {
        cull = false;
    }

    public static void func_179089_o() {
        cull = true;
    }

    /**
     * One binding for all texture units here; the game's keeps one per active unit.
     */
    public static void func_179144_i(int texture) {
        boundTexture = texture;
    }

    public static void func_179114_b(float angle, float x, float y, float z) {
    }

    public static void func_179094_E() {
        matrixDepth++;
    }

    public static void func_179121_F() {
        matrixDepth--;
    }

    public static void func_179147_l() {
        blend = true;
    }

    public static void func_179084_k() {
        blend = false;
    }

    public static void func_179112_b(int source, int destination) {
        field_179157_e.field_179211_b = source;
        field_179157_e.field_179212_c = destination;
    }

    public static void func_179098_w() {
        texture2D = true;
    }

    public static void func_179090_x() {
        texture2D = false;
    }

    public static void func_179131_c(float red, float green, float blue, float alpha) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
    }

    public static void func_179109_b(float x, float y, float z) {
    }

    public static void func_179137_b(double x, double y, double z) {
    }

    public static void func_179152_a(float x, float y, float z) {
    }

    public static void func_179148_o(int list) {
        calledList = list;
    }
}
