// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.texture.TextureMap: the block texture atlas,
// which the resource leak fix binds to. The stand-in loads no textures.
package net.minecraft.client.renderer.texture;

public class TextureMap {
}
