package pit12.feature.combat.enhancedtelebow.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.combat.enhancedtelebow.EnhancedTelebowBinding;
import pit12.feature.combat.enhancedtelebow.EnhancedTelebowFeature;
import pit12.feature.combat.enhancedtelebow.TelebowRelease;

/**
 * Holds the telebow feature on the client so player mixins can reach it by casting the client, and hands
 * runTick's two use-key reads to its release policy. The reads are redirected, not the release call the
 * Enhanced MLB redirect claims.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin implements EnhancedTelebowBinding {

    @Unique
    private EnhancedTelebowFeature pit12$enhancedTelebow;

    @Override
    public void pit12$bindEnhancedTelebow(EnhancedTelebowFeature feature) {
        this.pit12$enhancedTelebow = feature;
    }

    @Override
    public EnhancedTelebowFeature pit12$enhancedTelebow() {
        return this.pit12$enhancedTelebow;
    }

    /** The read that lets go of the item in use while the use key is up. */
    @Redirect(method = "runTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/settings/KeyBinding;isKeyDown()Z", ordinal = 0))
    private boolean pit12$keepDrawing(KeyBinding useKey) {
        TelebowRelease release = pit12$release();
        return release == null ? useKey.func_151470_d() : release.keepDrawing(useKey.func_151470_d());
    }

    /** The read that right-clicks for a held use key with no item in use. */
    @Redirect(method = "runTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/settings/KeyBinding;isKeyDown()Z", ordinal = 1))
    private boolean pit12$allowAutoDraw(KeyBinding useKey) {
        TelebowRelease release = pit12$release();
        return release == null ? useKey.func_151470_d() : release.allowAutoDraw(useKey.func_151470_d());
    }

    /** Null while no feature is bound or sneak on release is off. */
    @Unique
    private TelebowRelease pit12$release() {
        return this.pit12$enhancedTelebow == null ? null : this.pit12$enhancedTelebow.release();
    }

}
