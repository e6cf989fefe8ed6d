// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.entity.Render: an entity renderer's body and
// shadow-and-fire draw calls, which draw nothing here.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;

public abstract class Render<T extends Entity> {
    public void func_76986_a(T entity, double x, double y, double z, float yaw, float partialTicks) {
    }

    public void func_76979_b(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
    }
}
