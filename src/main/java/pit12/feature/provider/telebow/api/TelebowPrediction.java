/*
 * Declares what a Telebow predictor exposes: a hit window, teleport matching, per-owner cooldown
 * demand, arrow blocking, and cooldown lookups with a revision counter and a visitor over players'
 * cooldowns by group.
 */
package pit12.feature.provider.telebow.api;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.Vec3;

public interface TelebowPrediction {
    long hitWindowNanos(boolean local);

    boolean matchesTeleport(Vec3 landed, Vec3 teleported, long signedDifference, boolean sameClientTick, boolean local);

    void setCooldownDemand(Object owner, int groups);

    boolean blocksArrow(UUID shooterId, int arrowId);

    long cooldownUntil(UUID playerId);

    long cooldownRevision();

    void visitCooldowns(int groups, CooldownVisitor visitor);

    interface CooldownVisitor {
        void accept(EntityPlayer player, long until, int group);
    }
}
