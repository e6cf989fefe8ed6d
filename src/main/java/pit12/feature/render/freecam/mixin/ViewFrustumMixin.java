/*
 * Controls when repositioned render chunks are rebuilt. At the start of each updateChunkPositions
 * it sets FreeCameraRenderState.rebuildChunks, and at the end it clears it, so RenderChunkMixin
 * sees the flag only within that call.
 */
package pit12.feature.render.freecam.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ViewFrustum;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.render.freecam.FreeCameraBinding;
import pit12.feature.render.freecam.FreeCameraFeature;
import pit12.feature.render.freecam.FreeCameraRenderState;

@Mixin(ViewFrustum.class)
public abstract class ViewFrustumMixin {
    @Unique
    private boolean pit12$wasFreeCameraActive;

    // Repositioned chunks are rebuilt while the free camera is active and once more right after it turns off.
    @Inject(method = "updateChunkPositions", at = @At("HEAD"))
    private void pit12$trackFreeCamera(CallbackInfo callback) {
        FreeCameraFeature feature = ((FreeCameraBinding) Minecraft.func_71410_x()).pit12$freeCamera();
        boolean active = feature != null && feature.isActive();
        // For example, calls made while the camera is active, active, off, off give flags true,
        // true, true, false, and the third is the extra pass after turning off.
        FreeCameraRenderState.rebuildChunks = active || pit12$wasFreeCameraActive;
        pit12$wasFreeCameraActive = active;
    }

    @Inject(method = "updateChunkPositions", at = @At("RETURN"))
    private void pit12$finishChunkPositions(CallbackInfo callback) {
        // Clearing at RETURN keeps setPosition calls made outside updateChunkPositions from
        // triggering rebuilds.
        FreeCameraRenderState.rebuildChunks = false;
    }
}
