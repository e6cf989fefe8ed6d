// Stand-in for Minecraft 1.8.9's net.minecraft.client.entity.EntityPlayerSP: the local player. Chat it is
// shown goes to standard output, where the stand-in host's user reads it.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.client.C0BPacketEntityAction;
import net.minecraft.stats.StatFileWriter;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MovementInput;
import net.minecraft.util.MovementInputFromOptions;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    public final NetHandlerPlayClient field_71174_a;
    public MovementInput field_71158_b = new MovementInputFromOptions(Minecraft.func_71410_x().field_71474_y);
    protected int field_71156_d;
    /** mc: the client. */
    protected Minecraft field_71159_c = Minecraft.func_71410_x();
    /** serverSneakState and the sprint state: what was last sent to the server. */
    private boolean field_175170_bN;
    private boolean serverSprintState;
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

    /** onUpdate by its MCP name, where mixins hook: the player's tick in the world, which runs onLivingUpdate. */
    public void onUpdate() {
        onLivingUpdate();
    }

    /**
     * onLivingUpdate by its MCP name, where mixins hook: a tick more of the item in use, the movement input
     * from the keys, the jump (in EntityLivingBase's part), the sprint rule (a full forward input, no item in
     * use and the sprint key held start a sprint; less forward input stops it), then the sneak and sprint
     * state, sent when it changes.
     */
    @Override
    public void onLivingUpdate() {
        if (itemInUse != null) {
            itemInUseTicks++;
        }
        field_71158_b.updatePlayerMoveState();
        func_70637_d(field_71158_b.field_78901_c);
        super.onLivingUpdate();
        boolean forward = field_71158_b.field_78900_b >= 0.8F;
        if (func_70051_ag() && !forward) {
            setSprinting(false);
        }
        if (!func_70051_ag() && forward && !func_71039_bw() && field_71159_c.field_71474_y.field_151444_V.isKeyDown()) {
            setSprinting(true);
        }
        func_70095_a(field_71158_b.field_78899_d);
        if (func_70093_af() != field_175170_bN) {
            field_175170_bN = func_70093_af();
            field_71174_a.func_147297_a(new C0BPacketEntityAction(field_175170_bN
                    ? C0BPacketEntityAction.Action.START_SNEAKING : C0BPacketEntityAction.Action.STOP_SNEAKING));
        }
        if (func_70051_ag() != serverSprintState) {
            serverSprintState = func_70051_ag();
            field_71174_a.func_147297_a(new C0BPacketEntityAction(serverSprintState
                    ? C0BPacketEntityAction.Action.START_SPRINTING : C0BPacketEntityAction.Action.STOP_SPRINTING));
        }
    }

    /** setSprinting by its MCP name, which onLivingUpdate calls where a mixin hooks. */
    public void setSprinting(boolean sprinting) {
        func_70031_b(sprinting);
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
