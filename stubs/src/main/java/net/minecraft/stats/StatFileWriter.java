// Stand-in for Minecraft 1.8.9's net.minecraft.stats.StatFileWriter: the player's statistics, none kept here.
package net.minecraft.stats;

public class StatFileWriter {
}
