// Stand-in for Minecraft 1.8.9's net.minecraft.scoreboard.Scoreboard: plain state only.
package net.minecraft.scoreboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<String, ScoreObjective> objectives = new HashMap<>();
    private final ScoreObjective[] displaySlots = new ScoreObjective[19];
    private final Map<ScoreObjective, Map<String, Score>> scores = new HashMap<>();
    private final Map<String, ScorePlayerTeam> teams = new HashMap<>();
    private final Map<String, ScorePlayerTeam> teamsByPlayer = new HashMap<>();

    public ScoreObjective func_96535_a(String name) {
        ScoreObjective objective = new ScoreObjective(name);
        objectives.put(name, objective);
        return objective;
    }

    public ScoreObjective func_96518_b(String name) {
        return objectives.get(name);
    }

    public void func_96519_k(ScoreObjective objective) {
        objectives.remove(objective.func_96679_b());
        scores.remove(objective);
        for (int slot = 0; slot < displaySlots.length; slot++) {
            if (displaySlots[slot] == objective) {
                displaySlots[slot] = null;
            }
        }
    }

    public void func_96530_a(int slot, ScoreObjective objective) {
        displaySlots[slot] = objective;
    }

    public ScoreObjective func_96539_a(int slot) {
        return displaySlots[slot];
    }

    public Score func_96529_a(String owner, ScoreObjective objective) {
        return scores.computeIfAbsent(objective, key -> new HashMap<>()).computeIfAbsent(owner, Score::new);
    }

    public void func_178822_d(String owner, ScoreObjective objective) {
        scores.getOrDefault(objective, new HashMap<>()).remove(owner);
    }

    /** The objective's scores, lowest points first. */
    public Collection<Score> func_96534_i(ScoreObjective objective) {
        List<Score> sorted = new ArrayList<>(scores.getOrDefault(objective, new HashMap<>()).values());
        sorted.sort(Comparator.comparingInt(Score::func_96652_c));
        return sorted;
    }

    public ScorePlayerTeam func_96508_e(String name) {
        return teams.get(name);
    }

    /** createTeam by its MCP name, where a mixin hooks. */
    public ScorePlayerTeam createTeam(String name) {
        return func_96527_f(name);
    }

    /** Refuses a name that exists. */
    public ScorePlayerTeam func_96527_f(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("team " + name + " exists");
        }
        ScorePlayerTeam team = new ScorePlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public ScorePlayerTeam func_96509_i(String player) {
        return teamsByPlayer.get(player);
    }

    public void func_96511_d(ScorePlayerTeam team) {
        removeTeam(team);
    }

    /** removeTeam by its MCP name, where mixins hook: refuses a team that isn't there. */
    public void removeTeam(ScorePlayerTeam team) {
        if (team == null || !teams.remove(team.func_96661_b(), team)) {
            throw new IllegalArgumentException("no such team");
        }
        for (String player : team.func_96670_d()) {
            teamsByPlayer.remove(player);
        }
    }

    /** addPlayerToTeam by its MCP name, where a mixin hooks: false for an unknown team. */
    public boolean addPlayerToTeam(String player, String teamName) {
        ScorePlayerTeam team = teams.get(teamName);
        if (team == null) {
            return false;
        }
        ScorePlayerTeam previous = teamsByPlayer.put(player, team);
        if (previous != null) {
            previous.func_96670_d().remove(player);
        }
        team.func_96670_d().add(player);
        return true;
    }

    public void func_96512_b(String player, ScorePlayerTeam team) {
        removePlayerFromTeam(player, team);
    }

    /** removePlayerFromTeam by its MCP name, where mixins hook: refuses a player who is not on the team. */
    public void removePlayerFromTeam(String player, ScorePlayerTeam team) {
        if (!teamsByPlayer.remove(player, team)) {
            throw new IllegalStateException(player + " is not on that team");
        }
        team.func_96670_d().remove(player);
    }

    /** sendTeamUpdate by its MCP name, where a mixin hooks: a team's prefix or suffix changed. */
    public void sendTeamUpdate(ScorePlayerTeam team) {
    }
}
