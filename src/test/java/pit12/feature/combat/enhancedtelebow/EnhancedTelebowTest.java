package pit12.feature.combat.enhancedtelebow;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.projectile.EntityArrow;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pit12.feature.combat.enhancedtelebow.mixin.MinecraftMixin;
import pit12.feature.provider.telebow.*;
import pit12.runtime.TestClient;
import pit12.runtime.arrow.ArrowTracker;
import pit12.runtime.config.ConfigCatalog;

/** Drives the feature through the arrow tracker and the calls its client mixins make. */
class EnhancedTelebowTest {
    private final TestClient client = new TestClient();
    private final ArrowTracker arrows = new ArrowTracker(client.minecraft, client.session);
    private final EnhancedTelebowConfig config = new EnhancedTelebowConfig();
    private final MinecraftMixin binding = new MinecraftMixin() { };
    private Local local;

    /** The local player as its mixin makes it: the sneak state and look it last sent. */
    static final class Local extends EntityPlayerSP implements TelebowPlayer {
        boolean sentSneak;
        float sentYaw;

        Local(WorldClient world) {
            super(world, new GameProfile(UUID.randomUUID(), "Local"), null);
        }

        @Override
        public void pit12$recordTeleportLook(float yaw, float pitch) {
            sentYaw = yaw;
        }

        @Override
        public boolean pit12$sentSneakState() {
            return sentSneak;
        }
    }

    @BeforeEach
    void start() {
        ConfigCatalog configs = new ConfigCatalog(Runnable::run);
        configs.register(config);
        // The provider stays idle: only its hit and teleport windows are read.
        new EnhancedTelebowFeature(client.minecraft, configs, config, binding, arrows, new TelebowPredictionFeature(
                client.minecraft, client.session, configs, new TelebowPredictionConfig(), null, arrows, null, null)).start();
        client.world = new WorldClient();
        local = new Local(client.world);
        client.world.func_73027_a(1, local);
        client.minecraft.connect(client.world, local, new NetHandlerPlayClient());
        client.session.refresh();
        local.setCurrentItemOrArmor(0, TestClient.enchanted("bow", "telebow", 1));
        config.setEnabled(true);
    }

    /** A sneaking shot lands at x, then the server moves the player to 20 and turns them. */
    private void shootAndTeleport(int id, double x) {
        local.func_70012_b(0, 61, 0, 30, 10);
        local.func_70095_a(true);
        EntityArrow arrow = new EntityArrow(client.world);
        arrow.field_70250_c = local;
        client.world.func_73027_a(id, arrow);
        arrows.onArrowSpawn(id);
        arrow.func_70080_a(x, 61, 0, 0, 0);
        arrows.onEntityRemoved(id);
        binding.pit12$enhancedTelebow().beforePositionLook(local);
        local.func_70012_b(20, 61, 0, 90, 0);
        binding.pit12$enhancedTelebow().afterPositionLook();
    }

    @Test
    void keepsTheAimWhenTheTeleportMatchesTheShotsLanding() {
        shootAndTeleport(20, 20.5);
        assertEquals(30, local.field_70177_z);
        assertEquals(10, local.field_70125_A);
        assertEquals(90, local.sentYaw); // the server's look counts as sent, so the kept one goes out
        shootAndTeleport(21, 10);
        assertEquals(90, local.field_70177_z);
    }

    @Test
    void holdsTheDrawOfATelebowUntilASneakIsSentUnlessLeftClicked() {
        assertNull(binding.pit12$enhancedTelebow().release()); // off by default
        config.sneakOnRelease.set(true);
        TelebowRelease release = binding.pit12$enhancedTelebow().release();
        client.minecraft.field_71415_G = true;
        local.itemInUse = local.func_70694_bm();
        assertTrue(release.keepDrawing(true));
        assertFalse(release.shouldSneak(local));
        // Let go: the draw is held, sneaking, until the sneak has been sent.
        assertTrue(release.keepDrawing(false));
        assertTrue(release.shouldSneak(local));
        local.sentSneak = true;
        assertFalse(release.keepDrawing(false));
        // A left click lets go unsneaked, and no new draw starts.
        local.sentSneak = false;
        KeyBinding.func_74507_a(client.minecraft.field_71474_y.field_74312_F.func_151463_i());
        assertFalse(release.keepDrawing(false));
        assertFalse(release.shouldSneak(local));
        assertFalse(release.allowAutoDraw(true));
    }
}
