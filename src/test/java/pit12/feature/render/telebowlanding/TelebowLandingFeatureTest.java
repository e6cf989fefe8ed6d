/*
 * Drives TelebowLandingFeature through the ArrowTracker's observer calls and reads its private
 * paths map by reflection to check where a predicted trajectory ends. shoot equips a bow, spawns
 * an arrow whose in-ground state comes from the test's inGround flag, and reports the spawn to the
 * tracker. The feature then holds one TelebowPath per arrow id. The single test runs in order: a
 * landing on the floor, a retrace after a block change and a tick, an end in the ground and
 * expiry, shots that get no path, and a stop at a player's box.
 */
package pit12.feature.render.telebowlanding;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.util.BlockPos;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.feature.client.relation.RelationStore;
import pit12.feature.provider.telebow.*;
import pit12.runtime.TestClient;
import pit12.runtime.arrow.*;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.pit.PitContext;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.scoreboard.SidebarCache;
import pit12.shared.rendering.TextureState;

/** Shots come through the arrow tracker's packet observer calls; the drawing can't run here (no GL). */
class TelebowLandingFeatureTest {
    private final TestClient client = new TestClient();
    private final ArrowTracker arrows = new ArrowTracker(client.minecraft, client.session);
    private final TelebowLandingConfig config = new TelebowLandingConfig();
    /**
     * Set inside the test because the RelationStore needs the temp directory. paths() reads from
     * it, so shoot must not run before it is assigned.
     */
    private TelebowLandingFeature feature;
    /**
     * Read by every ArrowInGround, so one assignment changes the answer for all arrows shot in the
     * test.
     */
    private boolean inGround; // what the EntityArrow mixin would report

    /**
     * Returns the path the feature made for this id, or null when it made none; the checks further
     * down rely on that null.
     */
    private TelebowPath shoot(int id, EntityPlayer shooter, boolean sneaking, String enchant) throws Exception {
        shooter.func_70095_a(sneaking);
        shooter.setCurrentItemOrArmor(0, TestClient.enchanted("bow", enchant, 1));
        EntityArrow arrow = new ArrowInGround();
        arrow.field_70250_c = shooter;
        arrow.func_70080_a(0.5, 62.5, 0.5, 0, 0);
        arrow.func_70016_h(1, 0.3, 0);
        client.world.func_73027_a(id, arrow);
        arrows.onArrowSpawn(id);
        return paths().get(id);
    }

    private final class ArrowInGround extends EntityArrow implements ArrowAccess {
        ArrowInGround() {
            super(client.world);
        }

        @Override
        public boolean pit12$isInGround() {
            return inGround;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<Integer, TelebowPath> paths() throws ReflectiveOperationException {
        var paths = TelebowLandingFeature.class.getDeclaredField("paths");
        paths.setAccessible(true);
        return (Map<Integer, TelebowPath>) paths.get(feature);
    }

    /**
     * points holds three doubles per trajectory point, so the last point starts at (count - 1) *
     * 3. For example, count 10 gives index 27, with x at 27 and y at 28. Pass NaN as y to skip the
     * height check.
     */
    private static double landingX(TelebowPath path, double y) {
        int end = (path.trajectory.count - 1) * 3;
        assertTrue(path.trajectory.hasImpact);
        if (!Double.isNaN(y)) assertEquals(y, path.trajectory.points[end + 1], 1e-9);
        return path.trajectory.points[end];
    }

    @Test
    void tracesASneakingTelebowShotToWhereItHitsBlocksOrPlayers(@TempDir Path dir) throws Exception {
        ConfigCatalog configs = new ConfigCatalog(Runnable::run);
        configs.register(config);
        RelationStore relations = new RelationStore(dir.resolve("relations.json"), Runnable::run);
        feature = new TelebowLandingFeature(client.minecraft, configs, config, client.session, arrows, relations, new TextureState(),
                new TelebowPredictionFeature(client.minecraft, client.session, configs, new TelebowPredictionConfig(), relations,
                        arrows, new PlayerEntityTracker(client.minecraft, client.session),
                        new PitContext(client.session, new SidebarCache(client.session))));
        client.connect(new NetHandlerPlayClient());
        // A row of 40 blocks at y 60 along x with z 0, the floor the first shot lands on.
        for (int x = 0; x < 40; x++) client.world.blocks.add(new BlockPos(x, 60, 0));
        client.local.func_70080_a(0.5, 61, 0.5, 0, 0);
        feature.start();

        // Drag 0.99 then gravity 0.05 per step bring it onto the floor at x 15.75; the shooter's own box doesn't stop it.
        TelebowPath path = shoot(20, client.local, true, "telebow");
        assertEquals(15.75155, landingX(path, 61), 1e-5);
        // A wall built in its way is traced on the next tick.
        for (int y = 61; y < 64; y++) client.world.blocks.add(new BlockPos(8, y, 0));
        // Tells the tracker which block changed. The new end appears only after the tick on the
        // next line.
        arrows.onBlockChanged(new BlockPos(8, 63, 0));
        feature.onTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // The path now ends at x 8, where the wall's blocks begin.
        assertEquals(8, landingX(path, Double.NaN), 1e-9);
        // In the ground, the path ends at the arrow and goes once hold and fade have passed.
        inGround = true;
        path.arrow.func_70080_a(8.1, 63.3, 0.5, 0, 0);
        // With inGround true, the removal keeps the path and pins its end to the arrow's last
        // position instead of dropping it.
        arrows.onEntityRemoved(20);
        assertEquals(8.1, landingX(path, 63.3), 1e-9);
        // Hold 0, fade 100 and a 150 ms sleep are chosen so that the next tick finds the path
        // expired and removes it.
        config.holdTime.set(0);
        config.fadeTime.set(100);
        Thread.sleep(150);
        feature.onTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertTrue(paths().isEmpty());

        // A shot without sneaking gets no path.
        assertNull(shoot(21, client.local, false, "telebow"));
        assertNull(shoot(23, client.player(7, "Other"), true, "telebow")); // relations not loaded yet
        // A player in its flight (box grown by 0.3) stops it at the box's face.
        client.world.blocks.clear();
        client.player(6, "Target").func_70080_a(12.5, 61, 0.5, 0, 0);
        // The player stands at x 12.5. Taking off the half width 0.3 and the extra 0.3 gives the
        // box face at 11.9.
        assertEquals(11.9, landingX(shoot(24, client.local, true, "telebow"), Double.NaN), 1e-6);
        feature.stop();
    }
}
