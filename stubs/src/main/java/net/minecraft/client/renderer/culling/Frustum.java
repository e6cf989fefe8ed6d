// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.culling.Frustum: with no view here, every box counts
// as in view.
package net.minecraft.client.renderer.culling;

public class Frustum {
    public Frustum(ClippingHelper clipping) {
    }

    /** setPosition. */
    public void func_78547_a(double x, double y, double z) {
    }

    /** isBoxInFrustum. */
    public boolean func_78548_b(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return true;
    }
}
