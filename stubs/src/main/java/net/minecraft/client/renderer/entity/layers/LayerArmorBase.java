// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.entity.layers.LayerArmorBase: the armour layer; only
// its type is used.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.entity.EntityLivingBase;

public abstract class LayerArmorBase implements LayerRenderer<EntityLivingBase> {
}
