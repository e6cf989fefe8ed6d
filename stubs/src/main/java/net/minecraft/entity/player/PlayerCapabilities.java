// Stand-in for Minecraft 1.8.9's net.minecraft.entity.player.PlayerCapabilities: whether the player flies.
package net.minecraft.entity.player;

public class PlayerCapabilities {
    public boolean field_75100_b;
    /** disableDamage. */
    public boolean field_75102_a;
}
