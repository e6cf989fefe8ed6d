/*
 * Adds the scoreboard fix binding to Minecraft, storing the bound config in a unique field and
 * answering enabled queries from it.
 */
package pit12.feature.patch.scoreboardfix.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import pit12.feature.patch.scoreboardfix.ScoreboardFixBinding;
import pit12.feature.patch.scoreboardfix.ScoreboardFixConfig;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin implements ScoreboardFixBinding {
    @Unique
    private ScoreboardFixConfig pit12$scoreboardFixConfig;

    @Override
    public void pit12$bindScoreboardFixConfig(ScoreboardFixConfig config) {
        this.pit12$scoreboardFixConfig = config;
    }

    @Override
    public boolean pit12$scoreboardFixEnabled() {
        // Null means unbound, so the fix is off outside start and stop, unlike the resource leak
        // redirect, which treats null as on.
        return this.pit12$scoreboardFixConfig != null && this.pit12$scoreboardFixConfig.enabled();
    }
}
