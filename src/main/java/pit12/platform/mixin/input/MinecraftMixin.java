package pit12.platform.mixin.input;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.runtime.input.InputBlockBinding;
import pit12.runtime.input.InputBlocker;
import pit12.runtime.input.InputTicks;
import pit12.shared.input.MinecraftActions;

/**
 * runTick's key and mouse loops set each event's key state and count its press. Both calls go
 * through the blocker first, which may keep the event from the game. The input ticks fire at the
 * start of runTick, before the attack and use keys are acted on and after the held use key's
 * right click.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin implements InputBlockBinding, MinecraftActions {
    @Unique private InputBlocker pit12$inputBlocker;
    @Unique private InputTicks pit12$inputTicks;
    /** Whether the current event's key state was kept, so its press count is kept too. */
    @Unique private boolean pit12$keyKept;

    @Shadow
    private void func_147121_ag() {
    }

    @Override
    public InputBlocker pit12$inputBlocker() {
        return pit12$inputBlocker;
    }

    @Override
    public void pit12$bindInput(InputBlocker blocker, InputTicks ticks) {
        pit12$inputBlocker = blocker;
        pit12$inputTicks = ticks;
    }

    @Override
    public void pit12$rightClick() {
        func_147121_ag();
    }

    @Redirect(method = "runTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/settings/KeyBinding;setKeyBindState(IZ)V"))
    private void pit12$offerKey(int key, boolean pressed) {
        // Mouse buttons come as negative codes and never repeat.
        pit12$keyKept = pit12$inputBlocker != null
                && pit12$inputBlocker.offer(key, pressed, key >= 0 && Keyboard.isRepeatEvent());
        if (!pit12$keyKept) KeyBinding.func_74510_a(key, pressed);
    }

    @Redirect(method = "runTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/settings/KeyBinding;onTick(I)V"))
    private void pit12$countPress(int key) {
        if (!pit12$keyKept) KeyBinding.func_74507_a(key);
    }

    @Inject(method = "runTick", at = @At("HEAD"))
    private void pit12$inputStart(CallbackInfo callback) {
        if (pit12$inputTicks != null) pit12$inputTicks.fire(InputTicks.Phase.START);
    }

    /** The first isUsingItem check in runTick opens the block that acts on the attack and use keys. */
    @Inject(method = "runTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/entity/EntityPlayerSP;isUsingItem()Z", ordinal = 0))
    private void pit12$beforeActions(CallbackInfo callback) {
        if (pit12$inputTicks != null) pit12$inputTicks.fire(InputTicks.Phase.BEFORE_ACTIONS);
    }

    @Inject(method = "runTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;sendClickBlockToController(Z)V"))
    private void pit12$afterInput(CallbackInfo callback) {
        if (pit12$inputTicks != null) pit12$inputTicks.fire(InputTicks.Phase.AFTER_INPUT);
    }
}
