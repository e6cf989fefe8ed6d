/*
 * Mixin into the client network handler that passes three events to the swap hooks: window-click
 * packets before they are queued, transaction confirmations after they are handled, and sound
 * effects after they are handled. Each hook first checks that this handler is the client's current
 * connection, then gets the hooks from the client and does nothing if they are null.
 */
package pit12.feature.combat.swap.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.C0EPacketClickWindow;
import net.minecraft.network.play.server.S29PacketSoundEffect;
import net.minecraft.network.play.server.S32PacketConfirmTransaction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.combat.swap.SwapHooks;
import pit12.feature.combat.swap.SwapHooksBinding;

@Mixin(NetHandlerPlayClient.class)
public abstract class NetHandlerPlayClientMixin {
    
    @Shadow
    private Minecraft field_147299_f;

    @Inject(method = "addToSendQueue", at = @At("HEAD"))
    private void pit12$beforeWindowClick(Packet<?> packet, CallbackInfo callback) {
        // Other packets pass through unchanged; this injection only watches and never cancels.
        if (!(packet instanceof C0EPacketClickWindow)) {
            return;
        }
        // Only report clicks sent on the client thread through the active connection.
        if (field_147299_f.func_152345_ab()
                && (Object) this == field_147299_f.func_147114_u()) {
            SwapHooks hooks = ((SwapHooksBinding) field_147299_f).pit12$swapHooks();
            if (hooks != null) {
                C0EPacketClickWindow click = (C0EPacketClickWindow) packet;
                // Sends two values read from the click packet.
                hooks.clickSent(click.func_149548_c(), click.func_149547_f());
            }
        }
    }

    /**
     * TAIL injection, so the hooks see the confirmation only after the normal handling has run.
     */
    @Inject(method = "handleConfirmTransaction", at = @At("TAIL"))
    private void pit12$afterInventoryConfirmation(S32PacketConfirmTransaction packet, CallbackInfo callback) {
        // Unlike the send path, this has no client-thread check; it only ignores handlers that are
        // not the client's current connection.
        if ((Object) this != field_147299_f.func_147114_u()) {
            return;
        }
        SwapHooks hooks = ((SwapHooksBinding) field_147299_f).pit12$swapHooks();
        if (hooks != null) {
            hooks.confirmClick(packet.func_148889_c(), packet.func_148890_d(),
                    packet.func_148888_e());
        }
    }

    /**
     * Like the confirmation hook, it runs after normal handling and passes six values read from
     * the sound packet.
     */
    @Inject(method = "handleSoundEffect", at = @At("TAIL"))
    private void pit12$afterSoundEffect(S29PacketSoundEffect packet, CallbackInfo callback) {
        if ((Object) this != field_147299_f.func_147114_u()) {
            return;
        }
        SwapHooks hooks = ((SwapHooksBinding) field_147299_f).pit12$swapHooks();
        if (hooks != null) {
            hooks.sound(packet.func_149212_c(), packet.func_149207_d(), packet.func_149211_e(),
                    packet.func_149210_f(), packet.func_149208_g(), packet.func_149209_h());
        }
    }
}
