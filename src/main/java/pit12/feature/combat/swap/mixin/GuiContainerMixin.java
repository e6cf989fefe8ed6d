/*
 * Mixin into the container screen that, after each slot is drawn, passes the slot's value and its
 * two position fields to the swap hooks, so bindings can be drawn over the slots.
 */
package pit12.feature.combat.swap.mixin;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.combat.swap.SwapHooks;
import pit12.feature.combat.swap.SwapHooksBinding;

@Mixin(GuiContainer.class)
public abstract class GuiContainerMixin extends GuiScreen {
    
    @Inject(method = "drawSlot", at = @At("TAIL"))
    private void pit12$drawBinding(Slot slot, CallbackInfo ci) {
        // The cast needs the client class referenced from GuiScreen to also implement
        // SwapHooksBinding.
        SwapHooks hooks = ((SwapHooksBinding) field_146297_k).pit12$swapHooks();
        // With no hooks, the slot is drawn as usual and nothing is added.
        if (hooks != null) {
            hooks.drawBinding(slot.func_75211_c(), slot.field_75223_e, slot.field_75221_f);
        }
    }
}
