// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.texture.TextureMap: the block texture atlas,
// which the resource leak fix binds to, and the method OptiFine adds to it that the fix hooks. The stand-in loads
// no textures.
package net.minecraft.client.renderer.texture;

import java.util.Collection;

import net.minecraft.client.resources.IResource;

public class TextureMap {
    /** detectMinimumSpriteSize, which OptiFine adds, where a mixin hooks: here only its read of each sprite's stream. */
    public void detectMinimumSpriteSize(Collection<IResource> sprites) {
        for (IResource sprite : sprites) {
            sprite.getInputStream();
        }
    }
}
