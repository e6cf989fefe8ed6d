/*
 * Tests the free camera feature. Pressing the toggle key through the InputBlocker switches the
 * render view to the feature's camera. START-phase client ticks then move the camera with the held
 * movement keys while the player stays put, and a locked input freezes it. A second press switches
 * the view back. The binding passed in just keeps the feature it is given and hands it back.
 */
package pit12.feature.render.freecam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import pit12.runtime.TestClient;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.input.InputBlocker;

class FreeCameraFeatureTest {
    private final TestClient client = new TestClient();
    private final FreeCameraConfig config = new FreeCameraConfig();
    private final InputBlocker input;
    private final FreeCameraFeature feature;

    FreeCameraFeatureTest() {
        client.connect(new NetHandlerPlayClient());
        // The game window has the focus, as when playing.
        client.minecraft.field_71415_G = true;
        ConfigCatalog configs = new ConfigCatalog(Runnable::run);
        configs.register(config);
        // F is the key offered below to turn the camera on and off.
        config.toggleKey().set(Keyboard.KEY_F);
        input = new InputBlocker(client.minecraft);
        feature = new FreeCameraFeature(client.minecraft, configs, config, input, new FreeCameraBinding() {
            private FreeCameraFeature bound;

            @Override
            public void pit12$bindFreeCamera(FreeCameraFeature feature) {
                bound = feature;
            }

            @Override
            public FreeCameraFeature pit12$freeCamera() {
                return bound;
            }
        });
        feature.start();
    }

    /**
     * Only the START phase is sent, and that tick is where the feature moves the camera.
     */
    private void tick() {
        feature.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
    }

    @Test
    void theToggleKeyFliesTheViewAwayFromThePlayerAndBack() {
        GameSettings keys = client.minecraft.field_71474_y;
        input.offer(Keyboard.KEY_F, true, false);
        assertTrue(config.enabled());
        assertSame(feature.camera(), client.minecraft.func_175606_aa());

        // Holding field_74351_w's key for one tick moves the camera 0.5 along z from the player,
        // whose z stays 0.
        KeyBinding.func_74510_a(keys.field_74351_w.func_151463_i(), true);
        tick();
        assertEquals(0.5D, feature.camera().field_70161_v - client.local.field_70161_v, 1e-9);
        assertEquals(0.0D, client.local.field_70161_v, 1e-9);
        // Forward and strafe together keep the speed: each axis gets 0.5 / sqrt(2).
        KeyBinding.func_74510_a(keys.field_74370_x.func_151463_i(), true);
        tick();
        // Two keys held at once: 0.5 / sqrt(2) is about 0.354 per axis, so z goes from 0.5 to
        // about 0.854 rather than to 1.0.
        assertEquals(0.5D + 0.5D / Math.sqrt(2), feature.camera().field_70161_v, 1e-9);
        // While the input is locked the camera stays put.
        input.lock(this);
        tick();
        assertEquals(0.5D + 0.5D / Math.sqrt(2), feature.camera().field_70161_v, 1e-9);
        // The input is unlocked before the keys are released, so the releases are not held back by
        // the lock.
        input.unlock(this, false);
        KeyBinding.func_74510_a(keys.field_74351_w.func_151463_i(), false);
        KeyBinding.func_74510_a(keys.field_74370_x.func_151463_i(), false);

        // A release and then a new press of F turns the camera off and hands the view back to the
        // local player.
        input.offer(Keyboard.KEY_F, false, false);
        input.offer(Keyboard.KEY_F, true, false);
        assertFalse(feature.isActive());
        assertSame(client.local, client.minecraft.func_175606_aa());
    }
}
