// Stand-in for Minecraft 1.8.9's net.minecraft.client.multiplayer.PlayerControllerMP: the player's actions
// on the server. The mixins' targets (attackEntity, windowClick, ...) are absent: no run here acts.
// onStoppedUsingItem carries its MCP name too: runTick calls it there, where a mixin hooks.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

public class PlayerControllerMP {
    private final Minecraft field_78776_a;

    public PlayerControllerMP(Minecraft minecraft) {
        field_78776_a = minecraft;
    }

    /** resetBlockRemoving: no block is being broken here. */
    public void func_78767_c() {
    }

    public void onStoppedUsingItem(EntityPlayer player) {
        func_78766_c(player);
    }

    /** onStoppedUsingItem: the player lets go of the item in use (a drawn bow fires). */
    public void func_78766_c(EntityPlayer player) {
        player.itemInUse = null;
    }
}
