// Stand-in for Minecraft 1.8.9's net.minecraft.client.entity.EntityPlayerSP: the local player. Chat it is
// shown goes to standard output, where the stand-in host's user reads it.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.stats.StatFileWriter;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MovementInput;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    public final NetHandlerPlayClient field_71174_a;
    public MovementInput field_71158_b = new MovementInput();
    protected int field_71156_d;
    /** mc: the client. */
    protected Minecraft field_71159_c = Minecraft.func_71410_x();
    /** serverSneakState: the sneak state last sent to the server; nothing sends one here. */
    private boolean field_175170_bN;
    /** lastReportedYaw and lastReportedPitch: the look last sent to the server. */
    private float field_175164_bL;
    private float field_175165_bM;
    private StatFileWriter statWriter;

    public EntityPlayerSP(World world, GameProfile profile, NetHandlerPlayClient connection) {
        super(world, profile);
        field_71174_a = connection;
    }

    /** The game's constructor; the player it makes has the profile of the client's player. */
    public EntityPlayerSP(Minecraft minecraft, World world, NetHandlerPlayClient connection, StatFileWriter statWriter) {
        this(world, minecraft.field_71439_g.func_146103_bH(), connection);
        field_71159_c = minecraft;
        this.statWriter = statWriter;
    }

    public StatFileWriter func_146107_m() {
        return statWriter;
    }

    @Override
    public boolean func_175144_cb() {
        return true;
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
