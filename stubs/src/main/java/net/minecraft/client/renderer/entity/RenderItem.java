// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.entity.RenderItem: the item model draw call, which
// draws nothing here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.resources.model.IBakedModel;
import net.minecraft.item.ItemStack;

public class RenderItem {
    public void func_180454_a(ItemStack stack, IBakedModel model) {
    }
}
