/*
 * Forwards scoreboard team changes to a PlayerTeamObserver attached through the PlayerTeamBinding
 * interface that this mixin adds to Scoreboard. Team updates and removals report the team object,
 * while membership changes report only the player name. Until an observer is bound, every hook
 * does nothing.
 */
package pit12.platform.mixin.player;

import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pit12.runtime.player.PlayerTeamBinding;
import pit12.runtime.player.PlayerTeamObserver;

@Mixin(Scoreboard.class)
public abstract class ScoreboardMixin implements PlayerTeamBinding {
    /**
     * Stays null until bindPlayerTeamObserver is called, and binding again replaces the previous
     * observer rather than adding a second one.
     */
    @Unique
    private PlayerTeamObserver pit12$teamObserver;

    @Override
    public void bindPlayerTeamObserver(final PlayerTeamObserver observer) {
        pit12$teamObserver = observer;
    }

    @Inject(
            method = {"sendTeamUpdate", "removeTeam"},
            at = @At("TAIL")
    )
    private void pit12$afterTeamChanged(final ScorePlayerTeam team, final CallbackInfo ci) {
        if (pit12$teamObserver != null) {
            pit12$teamObserver.onTeamChanged(team);
        }
    }

    /**
     * Injects at RETURN so the boolean result can be read, which means only successful additions
     * notify; when addPlayerToTeam returns false, nothing is reported.
     */
    @Inject(
            method = "addPlayerToTeam",
            at = @At("RETURN")
    )
    private void pit12$afterPlayerAdded(
            final String name,
            final String teamName,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        if (pit12$teamObserver != null && cir.getReturnValue()) {
            pit12$teamObserver.onTeamMemberChanged(name);
        }
    }

    /**
     * Removal notifies without any check once the method completes, because the method returns no
     * result to test.
     */
    @Inject(
            method = "removePlayerFromTeam",
            at = @At("TAIL")
    )
    private void pit12$afterPlayerRemoved(
            final String name,
            final ScorePlayerTeam team,
            final CallbackInfo ci
    ) {
        if (pit12$teamObserver != null) {
            pit12$teamObserver.onTeamMemberChanged(name);
        }
    }
}
