// Stand-in for Minecraft 1.8.9's net.minecraft.client.entity.EntityPlayerSP: the local player. Chat it is
// shown goes to standard output, where the stand-in host's user reads it.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MovementInput;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    public final NetHandlerPlayClient field_71174_a;
    public MovementInput field_71158_b = new MovementInput();
    protected int field_71156_d;

    public EntityPlayerSP(World world, GameProfile profile, NetHandlerPlayClient connection) {
        super(world, profile);
        field_71174_a = connection;
    }

    /** Sends a chat line or an unknown command to the server; the stand-in server only shows it. */
    public void func_71165_d(String message) {
        System.out.println("[SENT] " + message);
        System.out.flush();
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        System.out.println("[CHAT] " + message.func_150260_c());
        System.out.flush();
    }
}
