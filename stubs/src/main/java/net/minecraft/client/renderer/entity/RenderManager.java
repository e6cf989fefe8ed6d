// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.entity.RenderManager: the camera's render position,
// the outline-pass flag and the entity draw call (which draws nothing here).
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;

public class RenderManager {
    public double field_78730_l;
    public double field_78731_m;
    public double field_78728_n;
    /** playerViewY and playerViewX: the camera's yaw and pitch. */
    public float field_78735_i;
    public float field_78732_j;
    private boolean field_178639_r;

    public boolean func_147939_a(Entity entity, double x, double y, double z, float yaw, float partialTicks, boolean hideBoundingBox) {
        return true;
    }
}
