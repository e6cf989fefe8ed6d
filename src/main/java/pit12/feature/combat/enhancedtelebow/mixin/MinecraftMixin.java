package pit12.feature.combat.enhancedtelebow.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import pit12.feature.combat.enhancedtelebow.EnhancedTelebowBinding;
import pit12.feature.combat.enhancedtelebow.EnhancedTelebowFeature;

/**
 * Holds the telebow feature on the client so player mixins can reach it by casting the client.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin implements EnhancedTelebowBinding {

    @Unique
    private EnhancedTelebowFeature pit12$enhancedTelebow;

    @Override
    public void pit12$bindEnhancedTelebow(EnhancedTelebowFeature features) {
        this.pit12$enhancedTelebow = features;
    }

    @Override
    public EnhancedTelebowFeature pit12$enhancedTelebow() {
        return this.pit12$enhancedTelebow;
    }

}
