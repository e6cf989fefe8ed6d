/*
 * Keeps the bound auto sprint config on the client so player mixins can check it by casting
 * Minecraft to AutoSprintBinding. Auto sprint reads as on only while a bound config is enabled.
 */
package pit12.feature.combat.sprint.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import pit12.feature.combat.sprint.AutoSprintBinding;
import pit12.feature.combat.sprint.AutoSprintConfig;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin implements AutoSprintBinding {

    @Unique
    private AutoSprintConfig pit12$sprintConfig;

    @Override
    public void pit12$bindSprintConfig(AutoSprintConfig config) {
        this.pit12$sprintConfig = config;
    }

    @Override
    public boolean pit12$autoSprintEnabled() {
        return this.pit12$sprintConfig != null && this.pit12$sprintConfig.enabled();
    }

}
