package pit12.feature.provider.telebow.api;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.Vec3;

/**
 * Timer prediction for Telebow. Cooldown times are longs, and visitCooldowns reports them one
 * player at a time.
 */
public interface TelebowPrediction {
    long hitWindowNanos(boolean local);

    boolean matchesTeleport(Vec3 from, Vec3 to, long nowNanos, boolean local, boolean requireBow);

    void setCooldownDemand(Object owner, int slot);

    boolean blocksArrow(UUID shooterId, int arrowId);

    long cooldownUntil(UUID playerId);

    long cooldownRevision();

    void visitCooldowns(int slot, CooldownVisitor visitor);

    interface CooldownVisitor {
        void accept(EntityPlayer player, long until, int slot);
    }
}
