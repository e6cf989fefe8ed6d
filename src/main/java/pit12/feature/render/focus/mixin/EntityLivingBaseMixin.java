/*
 * Lets other code temporarily replace an entity's field_70737_aN and field_70172_ad values. The
 * real values are saved once and put back at the head of onEntityUpdate, handleStatusUpdate or
 * performHurtAnimation, so the override only lasts until the next of those calls.
 */
package pit12.feature.render.focus.mixin;

import net.minecraft.entity.EntityLivingBase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pit12.shared.entity.HurtTimeAccess;

@Mixin(EntityLivingBase.class)
public abstract class EntityLivingBaseMixin implements HurtTimeAccess {

    @Shadow
    public int field_70737_aN;

    /**
     * -1 means no override is active; a value of zero or more is the saved real field_70737_aN.
     */
    @Unique
    private int pit12$realHurtTime = -1;

    @Unique
    private int pit12$realResistantTime;

    @Override
    public int pit12$realHurtTime() {
        // With no override active, the live field already holds the real value.
        return pit12$realHurtTime < 0 ? field_70737_aN : pit12$realHurtTime;
    }

    @Override
    public void pit12$overrideHurtTime(int time, int resistantTime) {
        EntityLivingBase entity = (EntityLivingBase)(Object)this;
        // Save only on the first override, so a second override before a restore does not record
        // the previous override as the real value.
        if (pit12$realHurtTime < 0) {
            pit12$realHurtTime = field_70737_aN;
            pit12$realResistantTime = entity.field_70172_ad;
        }
        field_70737_aN = time;
        entity.field_70172_ad = resistantTime;
    }

    @Inject(method = {"onEntityUpdate", "handleStatusUpdate", "performHurtAnimation"}, at = @At("HEAD"))
    private void pit12$restoreHurtTime(CallbackInfo callback) {
        if (pit12$realHurtTime < 0) {
            return;
        }
        field_70737_aN = pit12$realHurtTime;
        ((EntityLivingBase)(Object)this).field_70172_ad = pit12$realResistantTime;
        // Clearing the marker makes later hooks return early instead of restoring stale values
        // again.
        pit12$realHurtTime = -1;
    }
}
