// Stand-in for Minecraft 1.8.9's net.minecraft.scoreboard.ScorePlayerTeam: a team's prefix, suffix and members.
// Changing the prefix or suffix tells the scoreboard through sendTeamUpdate, as the game does.
package net.minecraft.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class ScorePlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> members = new HashSet<>();
    private String prefix = "";
    private String suffix = "";

    public ScorePlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String func_96661_b() {
        return name;
    }

    public Set<String> func_96670_d() {
        return members;
    }

    public void func_96666_b(String prefix) {
        this.prefix = prefix;
        scoreboard.sendTeamUpdate(this);
    }

    public void func_96662_c(String suffix) {
        this.suffix = suffix;
        scoreboard.sendTeamUpdate(this);
    }

    /** The name inside the team's prefix and suffix; the bare name without a team. */
    public static String func_96667_a(Team team, String name) {
        return team instanceof ScorePlayerTeam ? ((ScorePlayerTeam) team).prefix + name + ((ScorePlayerTeam) team).suffix : name;
    }
}
