package pit12.feature.combat.enhancedtelebow;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;

import org.junit.jupiter.api.Test;

import pit12.feature.provider.telebow.*;
import pit12.platform.forge.host.InHost;
import pit12.runtime.TestClient;
import pit12.runtime.arrow.ArrowTracker;
import pit12.runtime.config.ConfigCatalog;

/** Drives the feature through the position-look packet, runTick and the local player's tick, its hooks applied. */
class EnhancedTelebowTest {
    private final TestClient client = new TestClient();
    private final ArrowTracker arrows = new ArrowTracker(client.minecraft, client.session);
    private final EnhancedTelebowConfig config = new EnhancedTelebowConfig();

    private void start() {
        ConfigCatalog configs = new ConfigCatalog(Runnable::run);
        configs.register(config);
        // The provider stays idle: only its hit and teleport windows are read.
        new EnhancedTelebowFeature(client.minecraft, configs, config, (EnhancedTelebowBinding) client.minecraft, arrows,
                new TelebowPredictionFeature(client.minecraft, client.session, configs, new TelebowPredictionConfig(), null, arrows, null, null)).start();
        client.connect(new NetHandlerPlayClient());
        client.local.setCurrentItemOrArmor(0, TestClient.enchanted("bow", "telebow", 1));
        config.setEnabled(true);
    }

    /** A sneaking shot lands at x, then the server's position look moves the player to 20 and turns them. */
    private void shootAndTeleport(int id, double x) {
        client.local.func_70012_b(0, 61, 0, 30, 10);
        client.local.func_70095_a(true);
        EntityArrow arrow = new EntityArrow(client.world);
        arrow.field_70250_c = client.local;
        client.world.func_73027_a(id, arrow);
        arrows.onArrowSpawn(id);
        arrow.func_70080_a(x, 61, 0, 0, 0);
        arrows.onEntityRemoved(id);
        client.connection.handlePlayerPosLook(new S08PacketPlayerPosLook(20, 61, 0, 90, 0));
    }

    private void tick(int key, boolean down) {
        client.minecraft.keyEvents.add(new int[] {key, down ? 1 : 0});
        client.minecraft.runTick();
    }

    @Test
    void keepsTheAimWhenTheTeleportMatchesTheShotsLanding() throws Exception {
        if (InHost.forked()) return;
        start();
        shootAndTeleport(20, 20.5);
        assertEquals(20, client.local.field_70165_t);
        assertEquals(30, client.local.field_70177_z);
        assertEquals(10, client.local.field_70125_A);
        shootAndTeleport(21, 10);
        assertEquals(90, client.local.field_70177_z);
    }

    @Test
    void holdsALetGoTelebowDrawnSneakingUntilTheSneakIsSentUnlessLeftClicked() throws Exception {
        if (InHost.forked()) return;
        start();
        config.sneakOnRelease.set(true);
        client.minecraft.field_71415_G = true;
        EntityPlayerSP local = client.local;
        int use = client.minecraft.field_71474_y.field_74313_G.func_151463_i();
        tick(use, true);
        assertTrue(local.func_71039_bw()); // the held use key draws the bow
        // Let go: the draw is held, sneaking, until the sneak has been sent; then it fires.
        tick(use, false);
        assertTrue(local.func_71039_bw() && local.func_70093_af());
        client.minecraft.runTick();
        assertFalse(local.func_71039_bw());
        // With the use key held, a left click lets go unsneaked, and no new draw starts.
        tick(use, true);
        tick(client.minecraft.field_71474_y.field_74312_F.func_151463_i(), true);
        client.minecraft.runTick();
        assertFalse(local.func_71039_bw() || local.func_70093_af());
    }
}
