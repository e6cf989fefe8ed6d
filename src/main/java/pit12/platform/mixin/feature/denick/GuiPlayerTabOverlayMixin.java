/*
 * Rewrites the name the tab list returns for each entry by passing it through the denick names
 * bound on the Minecraft instance. Without a binding, the game's name stands.
 */
package pit12.platform.mixin.feature.denick;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiPlayerTabOverlay;
import net.minecraft.client.network.NetworkPlayerInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pit12.feature.client.denick.DenickNamesBinding;
import pit12.feature.client.denick.api.DenickNames;

/** The name the tab list shows for an entry, with the nick marker while denick names are bound on Minecraft. */
@Mixin(GuiPlayerTabOverlay.class)
public abstract class GuiPlayerTabOverlayMixin {
    /**
     * Injected at RETURN so the game's own formatted name is already in the callback and can be
     * handed on.
     */
    @Inject(method = "getPlayerName", at = @At("RETURN"), cancellable = true)
    private void pit12$markNick(NetworkPlayerInfo info, CallbackInfoReturnable<String> callback) {
        DenickNames names = ((DenickNamesBinding) Minecraft.func_71410_x()).pit12$denickNames();
        if (names != null) {
            // Keyed by the id of info.func_178845_a(), and the name becomes whatever listName
            // returns for it.
            callback.setReturnValue(names.listName(info.func_178845_a().getId(), callback.getReturnValue()));
        }
    }
}
