/*
 * Holds a flag that ViewFrustumMixin sets and RenderChunkMixin reads during chunk repositioning.
 */
package pit12.feature.render.freecam;

public final class FreeCameraRenderState {
    public static boolean rebuildChunks;

    private FreeCameraRenderState() {
    }
}
