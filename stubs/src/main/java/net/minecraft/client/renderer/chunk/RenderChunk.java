// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.chunk.RenderChunk: a chunk section's render
// state, here only whether it needs a rebuild.
package net.minecraft.client.renderer.chunk;

public class RenderChunk {
    private boolean needsUpdate;

    public void func_178575_a(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }
}
