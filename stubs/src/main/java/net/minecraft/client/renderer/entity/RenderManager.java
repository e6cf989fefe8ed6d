// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.entity.RenderManager: the camera's render position.
package net.minecraft.client.renderer.entity;

public class RenderManager {
    public double field_78730_l;
    public double field_78731_m;
    public double field_78728_n;
    /** playerViewY and playerViewX: the camera's yaw and pitch. */
    public float field_78735_i;
    public float field_78732_j;
}
