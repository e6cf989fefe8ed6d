// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.entity.RendererLivingEntity: a living entity's
// renderer, which draws nothing here.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.EntityLivingBase;

public abstract class RendererLivingEntity<T extends EntityLivingBase> extends Render<T> {
}
