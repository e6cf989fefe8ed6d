// Stand-in for Minecraft 1.8.9's net.minecraft.client.multiplayer.PlayerControllerMP: the player's actions
// on the server. The mixins' targets (attackEntity, windowClick, ...) are absent: no run here acts.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class PlayerControllerMP {
    private final Minecraft field_78776_a;

    public PlayerControllerMP(Minecraft minecraft) {
        field_78776_a = minecraft;
    }
}
