package pit12.runtime.player;

import net.minecraft.scoreboard.ScorePlayerTeam;

public interface PlayerTeamObserver {
    /** The team was updated or removed. */
    void onTeamChanged(ScorePlayerTeam team);

    /** The player of that name joined or left a team. */
    void onTeamMemberChanged(String name);
}
