/*
 * Builds a camera-only player from the real player's world, field_71174_a and func_146107_m, and
 * places it at that player's position and rotation. FreeCameraFeature moves it only through
 * func_70091_d, which this class follows with a chunk-coordinate refresh. func_175149_v always
 * answers true.
 */
package pit12.feature.render.freecam;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.MathHelper;

final class FreeCameraEntity extends EntityPlayerSP {
    FreeCameraEntity(Minecraft minecraft, EntityPlayerSP player) {
        super(minecraft, player.field_70170_p, player.field_71174_a, player.func_146107_m());
        this.field_70145_X = true;
        this.func_70012_b(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                player.field_70177_z, player.field_70125_A);
        // The previous rotation fields start equal to the current ones, and the next line does the
        // same for the body and head yaw pair.
        this.field_70126_B = this.field_70177_z;
        this.field_70127_C = this.field_70125_A;
        this.field_70759_as = this.field_70761_aq = this.field_70177_z;
        updateChunkPosition();
    }

    @Override
    public boolean func_175149_v() {
        return true;
    }

    // Only syncs the previous positions; the camera is moved by FreeCameraFeature, not by the entity tick.
    public void func_70071_h_() {
        // Both older copies of each coordinate are set to it, so after this tick they hold
        // wherever the last func_70091_d call left the camera.
        this.field_70169_q = this.field_70142_S = this.field_70165_t;
        this.field_70167_r = this.field_70137_T = this.field_70163_u;
        this.field_70166_s = this.field_70136_U = this.field_70161_v;
    }

    @Override
    public void func_70091_d(double x, double y, double z) {
        super.func_70091_d(x, y, z);
        updateChunkPosition();
    }

    private void updateChunkPosition() {
        // Chunk coordinates come from the position divided by 16 through MathHelper.func_76128_c.
        // They are set in the constructor and after each move because the overridden tick never
        // recomputes them.
        this.field_70176_ah = MathHelper.func_76128_c(this.field_70165_t / 16D);
        this.field_70162_ai = MathHelper.func_76128_c(this.field_70163_u / 16D);
        this.field_70164_aj = MathHelper.func_76128_c(this.field_70161_v / 16D);
    }
}
