// Stand-in for Minecraft 1.8.9's net.minecraft.client.resources.model.IBakedModel: an item's model, only passed on.
package net.minecraft.client.resources.model;

public interface IBakedModel {
}
