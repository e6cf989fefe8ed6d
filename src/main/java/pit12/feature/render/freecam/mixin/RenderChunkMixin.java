/*
 * After a RenderChunk's setPosition returns, calls func_178575_a with true whenever
 * FreeCameraRenderState.rebuildChunks is set. ViewFrustumMixin raises that flag only during
 * updateChunkPositions.
 */
package pit12.feature.render.freecam.mixin;

import net.minecraft.client.renderer.chunk.RenderChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.render.freecam.FreeCameraRenderState;

@Mixin(RenderChunk.class)
public abstract class RenderChunkMixin {
    @Shadow
    public abstract void func_178575_a(boolean immediate);

    @Inject(method = "setPosition", at = @At("RETURN"))
    private void pit12$rebuildCameraChunk(CallbackInfo callback) {
        // The flag is read on each call, so only chunks repositioned while it is raised are
        // marked.
        if (FreeCameraRenderState.rebuildChunks) func_178575_a(true);
    }
}
