/*
 * Keeps the bound no jump delay config on the client, so entity mixins reach it by casting
 * Minecraft to NoJumpDelayBinding.
 */
package pit12.feature.combat.nojumpdelay.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import pit12.feature.combat.nojumpdelay.NoJumpDelayBinding;
import pit12.feature.combat.nojumpdelay.NoJumpDelayConfig;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin implements NoJumpDelayBinding {

    @Unique
    private NoJumpDelayConfig pit12$noJumpDelayConfig;

    @Override
    public void pit12$bindNoJumpDelayConfig(NoJumpDelayConfig config) {
        this.pit12$noJumpDelayConfig = config;
    }

    @Override
    public boolean pit12$noJumpDelayEnabled() {
        // The feature is on only while a config is bound and enabled, so null reads as off.
        return this.pit12$noJumpDelayConfig != null && this.pit12$noJumpDelayConfig.enabled();
    }

}
