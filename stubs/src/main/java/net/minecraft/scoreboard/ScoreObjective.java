// Stand-in for Minecraft 1.8.9's net.minecraft.scoreboard.ScoreObjective: an objective's name and title.
package net.minecraft.scoreboard;

public class ScoreObjective {
    private final String name;
    private String displayName;

    public ScoreObjective(String name) {
        this.name = name;
        displayName = name;
    }

    public String func_96679_b() {
        return name;
    }

    public String func_96678_d() {
        return displayName;
    }

    public void func_96681_a(String displayName) {
        // Unlike Minecraft, does not notify a scoreboard of the change.
        this.displayName = displayName;
    }
}
