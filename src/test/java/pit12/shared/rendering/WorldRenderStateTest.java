/*
 * Checks that WorldRenderState.begin leaves GlStateManager's depth flags on for plain lines and
 * turns both off when THROUGH_BLOCKS is set. Both are back on after end().
 */
package pit12.shared.rendering;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.renderer.GlStateManager;

import org.junit.jupiter.api.Test;

class WorldRenderStateTest {
    @Test
    void flagOneDrawsThroughBlocksUntilEnd() {
        WorldRenderState state = new WorldRenderState(new TextureState());
        state.begin(WorldRenderState.LINES);
        assertTrue(GlStateManager.depth && GlStateManager.field_179154_f.field_179050_b);
        state.end();
        state.begin(WorldRenderState.THROUGH_BLOCKS | WorldRenderState.LINES);
        // With the THROUGH_BLOCKS bit added to LINES, both flags are off until end().
        assertFalse(GlStateManager.depth || GlStateManager.field_179154_f.field_179050_b);
        state.end();
        assertTrue(GlStateManager.depth && GlStateManager.field_179154_f.field_179050_b);
    }
}
