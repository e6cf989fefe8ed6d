package pit12.shared.entity;

import net.minecraft.entity.player.EntityPlayer;

public final class PlayerPositions {
    private PlayerPositions() {
    }

    /**
     * Squared distance from the player to the point: the local player's own position, another
     * player's last server position, which arrives in 1/32 blocks (96 is 3.0).
     */
    public static double serverDistanceSquared(EntityPlayer player, EntityPlayer local, double x, double y, double z) {
        boolean own = player == local;
        double dx = (own ? player.field_70165_t : player.field_70118_ct / 32.0D) - x;
        double dy = (own ? player.field_70163_u : player.field_70117_cu / 32.0D) - y;
        double dz = (own ? player.field_70161_v : player.field_70116_cv / 32.0D) - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
