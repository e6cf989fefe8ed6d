package pit12.runtime.arrow;

import java.util.List;

import net.minecraft.entity.DataWatcher;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockPos;

/** The connection's packet events the arrow tracker needs, all on the client thread. */
public interface ArrowPacketObserver {
    /** An arrow entity was spawned, its shooter already set. */
    void onArrowSpawn(int entityId);

    /** Metadata about to be applied to the entity. */
    void beforeEntityMetadata(int entityId, List<DataWatcher.WatchableObject> changes);

    /** The entity's held item is about to be replaced. */
    void beforeHeldItemChange(int entityId);

    void onLocalBowRelease();

    void onLocalStopSneaking();

    /** The server is about to remove the entity. */
    void onEntityRemoved(int entityId);

    void onPlayerHurt(EntityPlayer player);

    /** The entity is about to be moved to the server's position. */
    void onShooterTeleport(int entityId, double x, double y, double z);

    void onBlockChanged(BlockPos position);

    /** The server corrected an arrow's velocity (true) or position (false). */
    void onArrowCorrected(int entityId, boolean velocity);
}
