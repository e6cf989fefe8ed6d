package pit12.feature.render.telebowlanding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.feature.client.relation.RelationStore;
import pit12.feature.provider.telebow.TelebowPredictionConfig;
import pit12.feature.provider.telebow.TelebowPredictionFeature;
import pit12.runtime.TestClient;
import pit12.runtime.arrow.ArrowAccess;
import pit12.runtime.arrow.ArrowTracker;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.pit.PitContext;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.scoreboard.SidebarCache;
import pit12.shared.rendering.TextureState;

/** Shots reach the feature through the arrow tracker's packet observer calls; the drawing can't run here (no GL). */
class TelebowLandingFeatureTest {
    private final TestClient client = new TestClient();
    private final ArrowTracker arrows = new ArrowTracker(client.minecraft, client.session);
    private final TelebowLandingConfig config = new TelebowLandingConfig();
    private TelebowLandingFeature feature;

    /** The arrow as the game's mixin makes it: it tells whether it sits in the ground. */
    static final class Arrow extends EntityArrow implements ArrowAccess {
        boolean inGround;

        Arrow(World world) {
            super(world);
        }

        @Override
        public boolean pit12$isInGround() {
            return inGround;
        }
    }

    private TelebowPath shoot(int id, EntityPlayer shooter, boolean sneaking, String enchant) throws Exception {
        shooter.func_70095_a(sneaking);
        shooter.setCurrentItemOrArmor(0, TestClient.enchanted("bow", enchant, 1));
        Arrow arrow = new Arrow(client.world);
        arrow.field_70250_c = shooter;
        arrow.func_70080_a(0.5, 62.5, 0.5, 0, 0);
        arrow.func_70016_h(1, 0.3, 0);
        client.world.func_73027_a(id, arrow);
        arrows.onArrowSpawn(id);
        return paths().get(id);
    }

    @SuppressWarnings("unchecked")
    private Map<Integer, TelebowPath> paths() throws ReflectiveOperationException {
        var paths = TelebowLandingFeature.class.getDeclaredField("paths");
        paths.setAccessible(true);
        return (Map<Integer, TelebowPath>) paths.get(feature);
    }

    private static double[] landing(TelebowPath path) {
        int end = (path.trajectory.count - 1) * 3;
        assertTrue(path.trajectory.hasImpact);
        return new double[] {path.trajectory.points[end], path.trajectory.points[end + 1]};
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
        for (int x = 0; x < 40; x++) client.world.blocks.add(new BlockPos(x, 60, 0));
        client.local.func_70080_a(0.5, 61, 0.5, 0, 0);
        feature.start();

        // Steps of 1 block east, 0.3 up: drag 0.99 then gravity 0.05 bring it down onto the floor's top at x 15.75;
        // the shooter's own box, around the start, doesn't stop it.
        TelebowPath path = shoot(20, client.local, true, "telebow");
        assertEquals(15.75155, landing(path)[0], 1e-5);
        assertEquals(61, landing(path)[1], 1e-9);
        // A wall built in its way is traced again on the next tick; the arrow stops at its face.
        for (int y = 61; y < 64; y++) client.world.blocks.add(new BlockPos(8, y, 0));
        arrows.onBlockChanged(new BlockPos(8, 63, 0));
        feature.onTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertEquals(8, landing(path)[0], 1e-9);
        // Landed in the ground there, the path ends at the arrow and goes once hold and fade have passed.
        Arrow arrow = (Arrow) path.arrow;
        arrow.inGround = true;
        arrow.func_70080_a(8.1, 63.3, 0.5, 0, 0);
        arrows.onEntityRemoved(20);
        assertEquals(8.1, landing(path)[0], 1e-9);
        config.holdTime.set(0);
        config.fadeTime.set(100);
        Thread.sleep(150);
        feature.onTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertTrue(paths().isEmpty());
        assertNull(shoot(21, client.local, false, "telebow")); // not sneaking: not followed

        // A player in its flight (box grown by 0.3) stops the trace at the box's face.
        client.world.blocks.clear();
        client.player(6, "Target").func_70080_a(12.5, 61, 0.5, 0, 0);
        assertEquals(11.9, landing(shoot(22, client.local, true, "telebow"))[0], 1e-6);
        assertNull(shoot(23, client.local, true, "mega_longbow"));
        // Until the relations are loaded, other shooters' shots are not followed.
        assertNull(shoot(24, client.player(7, "Other"), true, "telebow"));
        feature.stop();
    }
}
