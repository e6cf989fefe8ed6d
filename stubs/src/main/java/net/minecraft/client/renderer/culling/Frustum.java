// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.culling.Frustum: its camera position; with no view
// here, every box counts as in view.
package net.minecraft.client.renderer.culling;

public class Frustum {
    public double x;
    public double y;
    public double z;

    public Frustum(ClippingHelper clipping) {
    }

    /** setPosition. */
    public void func_78547_a(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** isBoxInFrustum. */
    public boolean func_78548_b(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return true;
    }
}
