/*
 * Marks a sprint as one that started at the second setSprinting call of the living update with the
 * sprint key up and auto sprint off. This lets callers pause that sprint and ask for it back.
 * While auto sprint is on, the sprint key reads as held in the living update. A pause reports
 * whether a sprint is owed. A resume request lasts until the end of the next living update, and a
 * sprint started during that time counts as marked.
 */
package pit12.feature.combat.sprint.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.settings.KeyBinding;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.combat.sprint.AutoSprintBinding;
import pit12.runtime.input.SprintInputBinding;

@Mixin(EntityPlayerSP.class)
public abstract class EntityPlayerSPMixin implements SprintInputBinding {

    @Shadow
    protected int field_71156_d;

    /**
     * Any setSprinting(false) clears this mark.
     */
    @Unique
    private boolean pit12$doubleTapSprinting;

    @Unique
    private boolean pit12$resumeDoubleTapSprint;

    @Override
    public boolean pit12$pauseDoubleTapSprint() {
        // A sprint is owed if a resume is pending or the marked sprint is still running. For
        // example, marked and sprinting returns true with no resume asked.
        boolean pending = this.pit12$resumeDoubleTapSprint
                || (this.pit12$doubleTapSprinting && ((EntityPlayerSP) (Object) this).func_70051_ag());
        // The pause also zeroes the shadowed counter and drops any pending resume.
        this.field_71156_d = 0;
        this.pit12$resumeDoubleTapSprint = false;
        return pending;
    }

    @Override
    public void pit12$resumeDoubleTapSprint() {
        this.pit12$resumeDoubleTapSprint = true;
    }

    @Override
    public boolean pit12$resumingDoubleTapSprint() {
        return this.pit12$resumeDoubleTapSprint;
    }

    @Inject(
            method = "onLivingUpdate",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/entity/EntityPlayerSP;setSprinting(Z)V",
                    ordinal = 1
            )
    )
    private void pit12$markDoubleTapSprint(CallbackInfo callback) {
        Minecraft client = Minecraft.func_71410_x();
        // Runs just before that call and reads the raw key rather than the redirected one.
        // Together with the enabled check, this means an auto sprint never counts as marked.
        this.pit12$doubleTapSprinting = !client.field_71474_y.field_151444_V.func_151470_d()
                && !((AutoSprintBinding) client).pit12$autoSprintEnabled();
    }

    /**
     * While auto sprint is on, the sprint rule reads the sprint key as held, so moving forward starts a
     * sprint on the game's own conditions. Other keys read as they are.
     */
    @Redirect(
            method = "onLivingUpdate",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/settings/KeyBinding;isKeyDown()Z"
            )
    )
    private boolean pit12$autoSprintKey(KeyBinding key) {
        Minecraft client = Minecraft.func_71410_x();
        // Without an ordinal, this covers every isKeyDown call in the living update. A key that is
        // down stays down, and only the game's sprint binding, matched by identity, is forced on.
        return key.func_151470_d()
                || key == client.field_71474_y.field_151444_V && ((AutoSprintBinding) client).pit12$autoSprintEnabled();
    }

    @Inject(method = "setSprinting", at = @At("HEAD"))
    private void pit12$updateDoubleTapSprint(boolean sprint, CallbackInfo callback) {
        // A stop always clears the mark. A start sets it only while a resume is pending,
        // overriding the mark made just before.
        if (!sprint) {
            this.pit12$doubleTapSprinting = false;
        } else if (this.pit12$resumeDoubleTapSprint) {
            this.pit12$doubleTapSprinting = true;
        }
    }

    @Inject(method = "onLivingUpdate", at = @At("TAIL"))
    private void pit12$finishSprintResume(CallbackInfo callback) {
        // Ends the resume window. If no sprint started during this update, the request is dropped.
        this.pit12$resumeDoubleTapSprint = false;
    }

}
