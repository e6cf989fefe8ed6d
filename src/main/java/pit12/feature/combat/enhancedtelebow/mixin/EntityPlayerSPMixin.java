/*
 * Lets the telebow code overwrite the player's two stored look angles and read its stored sneak
 * flag. Right after the movement input is refreshed in each living update, it lets an active
 * release policy turn field_78899_d on and scale field_78902_a and field_78900_b down.
 */
package pit12.feature.combat.enhancedtelebow.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.MovementInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.feature.combat.enhancedtelebow.EnhancedTelebowBinding;
import pit12.feature.combat.enhancedtelebow.EnhancedTelebowFeature;
import pit12.feature.combat.enhancedtelebow.TelebowPlayer;
import pit12.feature.combat.enhancedtelebow.TelebowRelease;

@Mixin(EntityPlayerSP.class)
public abstract class EntityPlayerSPMixin implements TelebowPlayer {

    @Shadow
    protected Minecraft field_71159_c;

    @Shadow
    public MovementInput field_71158_b;

    @Shadow
    private boolean field_175170_bN;

    @Shadow
    private float field_175164_bL;

    @Shadow
    private float field_175165_bM;

    @Override
    public void pit12$recordTeleportLook(float yaw, float pitch) {
        // Both angles are written straight into the shadowed fields, replacing what the player had
        // stored.
        this.field_175164_bL = yaw;
        this.field_175165_bM = pitch;
    }

    @Override
    public boolean pit12$sentSneakState() {
        return this.field_175170_bN;
    }

    @Inject(
            method = "onLivingUpdate",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/util/MovementInput;updatePlayerMoveState()V",
                    shift = At.Shift.AFTER
            )
    )
    private void pit12$sneakBeforeTelebowRelease(CallbackInfo callback) {
        // The client is cast to the binding that the Minecraft mixin adds. The feature stays null
        // until one is bound, and release() may also return null.
        EnhancedTelebowFeature feature = ((EnhancedTelebowBinding) this.field_71159_c).pit12$enhancedTelebow();
        TelebowRelease release = feature == null ? null : feature.release();

        // Input that already has field_78899_d set is left alone, and shouldSneak is not asked in
        // that case.
        if (release != null && !this.field_71158_b.field_78899_d && release.shouldSneak((EntityPlayerSP) (Object) this)) {
            this.field_71158_b.field_78899_d = true;
            // Both values scale to 30%, so 1.0 becomes 0.3. This runs after updatePlayerMoveState,
            // so the refresh cannot undo it.
            this.field_71158_b.field_78902_a *= 0.3D;
            this.field_71158_b.field_78900_b *= 0.3D;
        }
    }

}
