/*
 * Replaces the third read (ordinal 2) of the jump tick counter in the living update with 0 for the
 * client's own player while no jump delay is on. Every other entity, and the player while the
 * feature is off, gets the real value.
 */
package pit12.feature.combat.nojumpdelay.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.EntityLivingBase;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.combat.nojumpdelay.NoJumpDelayBinding;

/**
 * Priority -1 has this mixin applied before mixins with the default priority.
 */
@Mixin(value = EntityLivingBase.class, priority = -1)
public abstract class EntityLivingBaseRedirect {

    @Shadow
    private int field_70773_bE;

    @Redirect(
            method = "onLivingUpdate",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/entity/EntityLivingBase;jumpTicks:I",
                    opcode = Opcodes.GETFIELD,
                    ordinal = 2
            )
    )
    private int pit12$jumpCooldown(EntityLivingBase entity) {
        Minecraft client = Minecraft.func_71410_x();
        // The player is matched by identity. A null client player simply fails the match, and the
        // binding cast relies on the Minecraft mixin.
        return entity == client.field_71439_g
                && ((NoJumpDelayBinding) client).pit12$noJumpDelayEnabled()
                ? 0
                : this.field_70773_bE;
    }

}
