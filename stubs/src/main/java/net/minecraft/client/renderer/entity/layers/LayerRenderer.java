// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.entity.layers.LayerRenderer: one layer drawn over a
// living entity (armour, held item...).
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.entity.EntityLivingBase;

public interface LayerRenderer<E extends EntityLivingBase> {
    void func_177141_a(E entity, float swing, float swingAmount, float partialTicks, float age, float yaw, float pitch, float scale);
}
