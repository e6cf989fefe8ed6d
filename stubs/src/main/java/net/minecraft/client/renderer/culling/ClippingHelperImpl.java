// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.culling.ClippingHelperImpl: the one clipping helper.
package net.minecraft.client.renderer.culling;

public class ClippingHelperImpl extends ClippingHelper {
    private static final ClippingHelperImpl INSTANCE = new ClippingHelperImpl();

    /** getInstance. */
    public static ClippingHelper func_78558_a() {
        return INSTANCE;
    }
}
