/*
 * Lets an InputBlocker veto the client's attack, block, use-item, entity-interaction and
 * inventory-click calls. Each hook gets the blocker through the shared Minecraft instance, and
 * when blocksActions() is true it ends the vanilla method at HEAD, before its body runs.
 */
package pit12.platform.mixin.input;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pit12.runtime.input.InputBlockBinding;
import pit12.runtime.input.InputBlocker;

@Mixin(PlayerControllerMP.class)
public abstract class PlayerControllerMPMixin {
    @Shadow @Final private Minecraft field_78776_a;

    @Inject(method = "attackEntity", at = @At("HEAD"), cancellable = true)
    private void pit12$blockAttack(CallbackInfo callback) {
        // The cast works only if the Minecraft instance implements InputBlockBinding. A null
        // blocker means nothing is blocked.
        InputBlocker blocker = ((InputBlockBinding) field_78776_a).pit12$inputBlocker();
        if (blocker != null && blocker.blocksActions()) callback.cancel();
    }

    /**
     * Every method listed here must return boolean for this handler to apply. Forcing false
     * cancels the method and reports the action as not done.
     */
    @Inject(method = {"onPlayerDestroyBlock", "clickBlock", "onPlayerDamageBlock", "onPlayerRightClick", "sendUseItem", "interactWithEntitySendPacket", "isPlayerRightClickingOnEntity"}, at = @At("HEAD"), cancellable = true)
    private void pit12$blockInteractions(CallbackInfoReturnable<Boolean> callback) {
        InputBlocker blocker = ((InputBlockBinding) field_78776_a).pit12$inputBlocker();
        if (blocker != null && blocker.blocksActions()) callback.setReturnValue(false);
    }

    @Inject(method = "windowClick", at = @At("HEAD"), cancellable = true)
    private void pit12$blockInventoryClicks(CallbackInfoReturnable<ItemStack> callback) {
        InputBlocker blocker = ((InputBlockBinding) field_78776_a).pit12$inputBlocker();
        // windowClick yields null instead, and none of its click handling runs.
        if (blocker != null && blocker.blocksActions()) callback.setReturnValue(null);
    }
}
