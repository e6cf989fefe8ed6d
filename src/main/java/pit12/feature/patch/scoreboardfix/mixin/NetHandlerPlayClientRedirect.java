package pit12.feature.patch.scoreboardfix.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.patch.scoreboardfix.ScoreboardFixBinding;

/**
 * While the fix is enabled, a team packet's scoreboard change that the scoreboard refuses by throwing is
 * skipped; while it is off the refusal goes on to the game.
 */
@Mixin(NetHandlerPlayClient.class)
public abstract class NetHandlerPlayClientRedirect {
    @Redirect(method = "handleTeams", at = @At(value = "INVOKE", target = "Lnet/minecraft/scoreboard/Scoreboard;createTeam(Ljava/lang/String;)Lnet/minecraft/scoreboard/ScorePlayerTeam;"))
    private ScorePlayerTeam pit12$createTeam(Scoreboard scoreboard, String name) {
        try {
            return scoreboard.func_96527_f(name);
        } catch (RuntimeException refused) {
            // The name exists: the rest of the packet goes to the team already there.
            pit12$skip(refused);
            return scoreboard.func_96508_e(name);
        }
    }

    @Redirect(method = "handleTeams", at = @At(value = "INVOKE", target = "Lnet/minecraft/scoreboard/Scoreboard;removeTeam(Lnet/minecraft/scoreboard/ScorePlayerTeam;)V"))
    private void pit12$removeTeam(Scoreboard scoreboard, ScorePlayerTeam team) {
        try {
            scoreboard.func_96511_d(team);
        } catch (RuntimeException refused) {
            pit12$skip(refused);
        }
    }

    @Redirect(method = "handleTeams", at = @At(value = "INVOKE", target = "Lnet/minecraft/scoreboard/Scoreboard;removePlayerFromTeam(Ljava/lang/String;Lnet/minecraft/scoreboard/ScorePlayerTeam;)V"))
    private void pit12$removePlayerFromTeam(Scoreboard scoreboard, String player, ScorePlayerTeam team) {
        try {
            scoreboard.func_96512_b(player, team);
        } catch (RuntimeException refused) {
            pit12$skip(refused);
        }
    }

    @Unique
    private static void pit12$skip(RuntimeException refused) {
        if (!((ScoreboardFixBinding) Minecraft.func_71410_x()).pit12$scoreboardFixEnabled()) {
            throw refused;
        }
    }
}
