/*
 * Tests the telebow cooldown prediction by feeding an ArrowTracker the spawn, removal, teleport
 * and hurt calls a connection would make. It then reads the cooldown the feature keeps per shooter
 * UUID. The feature is built on the same tracker, so each call made on the tracker reaches the
 * prediction. A demand of 15 turns the tracking on, and a demand of 0 makes the cooldown read 0
 * again. The asserted seconds come from System.nanoTime, so they are checked within a half-second
 * band.
 */
package pit12.feature.provider.telebow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.projectile.EntityArrow;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.feature.client.relation.RelationStore;
import pit12.runtime.TestClient;
import pit12.runtime.arrow.ArrowTracker;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.pit.PitContext;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.scoreboard.SidebarCache;

/** Drives the prediction through the arrow tracker's packet observer calls, as the connection's mixin makes them. */
class TelebowPredictionFeatureTest {
    private final TestClient client = new TestClient();
    private final ArrowTracker arrows = new ArrowTracker(client.minecraft, client.session);
    /**
     * Set only once the connection exists, because shoot reads it.
     */
    private EntityOtherPlayerMP shooter;

    /**
     * The flag is set on the shooter before the arrow is spawned under the given id and reported,
     * so the tracker sees the state at spawn time.
     */
    private void shoot(int id, boolean sneaking) {
        shooter.func_70095_a(sneaking);
        EntityArrow arrow = new EntityArrow(client.world);
        arrow.field_70250_c = shooter;
        client.world.func_73027_a(id, arrow);
        arrows.onArrowSpawn(id);
    }

    @Test
    void aSneakingShotWhoseLandingMatchesTheTeleportStartsTheCooldownAndHitsShortenIt(@TempDir Path dir) {
        TelebowPredictionFeature feature = new TelebowPredictionFeature(client.minecraft, client.session, new ConfigCatalog(Runnable::run),
                new TelebowPredictionConfig(), new RelationStore(dir.resolve("relations.json"), Runnable::run), arrows,
                new PlayerEntityTracker(client.minecraft, client.session), new PitContext(client.session, new SidebarCache(client.session)));
        client.connect(new NetHandlerPlayClient());
        shooter = client.player(5, "Shooter");
        // Telebow level 3 on the bow is what the later assertion ties to a 20 s cooldown.
        shooter.setCurrentItemOrArmor(0, TestClient.enchanted("bow", "telebow", 3));
        feature.setCooldownDemand(this, 15);
        shoot(20, true);
        // Moving arrow 20 to x 10 before its removal fixes the landing spot that the teleports are
        // compared with.
        client.world.func_73045_a(20).field_70165_t = 10;
        arrows.onEntityRemoved(20);
        // A teleport under 4 blocks from the shooter's server position is ignored, even onto the landing.
        shooter.field_70118_ct = 8 * 32;
        arrows.onShooterTeleport(5, 10, 0, 0);
        assertEquals(0, feature.cooldownUntil(shooter.func_110124_au()));
        // Back at 0, a teleport to 10.5 is far from the shooter yet only 0.5 from the landing at
        // 10, so it matches and starts the cooldown.
        shooter.field_70118_ct = 0;
        arrows.onShooterTeleport(5, 10.5, 0, 0);
        // The nanoTime difference divided by 1e9 gives the seconds left; the band (19.5, 20]
        // allows for time spent since the teleport.
        double left = (feature.cooldownUntil(shooter.func_110124_au()) - System.nanoTime()) / 1e9;
        assertTrue(left > 19.5 && left <= 20, "Telebow III gives 20 s: " + left);

        // A later plain shot is followed while the cooldown runs; its hit takes 3 s off, and only it is blocked.
        shoot(21, false);
        arrows.onEntityRemoved(21);
        // The hurt after arrow 21's removal is credited to that arrow and cuts the running
        // cooldown from about 20 s to about 17 s.
        arrows.onPlayerHurt(client.player(6, "Target"));
        left = (feature.cooldownUntil(shooter.func_110124_au()) - System.nanoTime()) / 1e9;
        assertTrue(left > 16.5 && left <= 17, "a hit takes 3 s off: " + left);
        // Arrow 20 started the cooldown and is not blocked; arrow 21 was shot during it and is.
        assertFalse(feature.blocksArrow(shooter.func_110124_au(), 20));
        assertTrue(feature.blocksArrow(shooter.func_110124_au(), 21));

        // Dropping the demand to 0 clears the stored cooldown.
        feature.setCooldownDemand(this, 0);
        assertEquals(0, feature.cooldownUntil(shooter.func_110124_au()));
    }
}
