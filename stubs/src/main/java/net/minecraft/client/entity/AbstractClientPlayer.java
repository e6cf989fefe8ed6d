// Stand-in for Minecraft 1.8.9's net.minecraft.client.entity.AbstractClientPlayer.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {
    public AbstractClientPlayer(World world, GameProfile profile) {
        super(world, profile);
    }

    /** isUser: whether this is the client's own player. */
    public boolean func_175144_cb() {
        return false;
    }
}
