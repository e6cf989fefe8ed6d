package pit12.runtime.arrow;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;

/** Receives arrows shot by players; the per-arrow calls come only for arrows it claimed. */
public interface ArrowListener {
    /**
     * Returns true to claim the arrow. bow may be null; lastSneakingNanos is when the shooter last
     * stopped sneaking, 0 for never.
     */
    boolean onArrowSpawn(EntityArrow arrow, EntityPlayer shooter, ItemStack bow, boolean sneaking, long lastSneakingNanos);

    /** Every arrow is forgotten, on a session change. */
    void onArrowsReset();

    /** serverRemoved is false when the arrow died or vanished without the server removing it. */
    default void onArrowRemoved(EntityArrow arrow, boolean serverRemoved) {
    }

    /** Claimed arrows removed within the hit window of the target's hurt at nowNanos. */
    default void onArrowHit(EntityPlayer target, List<ArrowHit> arrows, long nowNanos) {
    }

    /** Nothing more will be reported for the arrow. */
    default void onArrowFinished(int arrowId) {
    }

    /** How far apart a hurt and an arrow's removal may be to pair; 0 pairs none. */
    default long hitWindowNanos(boolean local) {
        return 0L;
    }

    default boolean acceptsHit(EntityPlayer target) {
        return true;
    }

    /** A player is about to be moved to the server's position. */
    default void onShooterTeleport(EntityPlayer shooter, double x, double y, double z) {
    }

    default void onArrowCorrected(EntityArrow arrow, boolean velocityChanged) {
    }

    default void onBlockChanged(BlockPos position) {
    }
}
