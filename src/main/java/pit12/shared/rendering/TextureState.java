package pit12.shared.rendering;

import net.minecraft.client.renderer.GlStateManager;

/** 2D texturing as the mod's renderers last set it, shared so repeated settings skip the GL call. */
public final class TextureState {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            GlStateManager.func_179098_w();
        } else {
            GlStateManager.func_179090_x();
        }
    }
}
