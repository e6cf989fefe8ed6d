// Stand-in for Minecraft 1.8.9's net.minecraft.scoreboard.Team: a scoreboard team.
package net.minecraft.scoreboard;

public abstract class Team {
}
