// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.culling.ClippingHelper: the view's matrices as plain
// arrays; nothing fills them here (no drawing runs).
package net.minecraft.client.renderer.culling;

public class ClippingHelper {
    /** The projection matrix. */
    public float[] field_178625_b = new float[16];
}
