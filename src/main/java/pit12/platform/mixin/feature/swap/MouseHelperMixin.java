/*
 * Clears the two shadowed MouseHelper int fields at the end of mouseXYChange whenever the client's
 * swap hooks report input as locked, and leaves them untouched otherwise.
 */
package pit12.platform.mixin.feature.swap;

import net.minecraft.client.Minecraft;
import net.minecraft.util.MouseHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.swap.SwapHooks;
import pit12.feature.swap.SwapHooksBinding;

@Mixin(MouseHelper.class)
public abstract class MouseHelperMixin {
    @Shadow
    public int field_74377_a;

    @Shadow
    public int field_74375_b;

    /**
     * Injecting at TAIL runs the clearing after mouseXYChange has written both fields, so these
     * zeroes replace that call's values instead of being overwritten by them.
     */
    @Inject(method = "mouseXYChange", at = @At("TAIL"))
    private void pit12$blockLookInput(CallbackInfo callback) {
        final SwapHooks hooks = ((SwapHooksBinding) Minecraft.func_71410_x())
                .pit12$swapHooks();
        if (hooks != null && hooks.inputLocked()) {
            field_74377_a = 0;
            field_74375_b = 0;
        }
    }
}
