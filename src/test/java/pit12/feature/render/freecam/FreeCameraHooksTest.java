/*
 * Checks, with the mixins applied, that a full runTick while the free camera is on keeps the
 * player from sneaking or drawing the held bow on two pressed keys, and sends no packets. It then
 * checks that the same keys take effect on the next tick once the camera is off. It returns early,
 * checking nothing, when InHost.forked() is true.
 */
package pit12.feature.render.freecam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.Packet;

import org.junit.jupiter.api.Test;

import pit12.platform.forge.host.InHost;
import pit12.runtime.TestClient;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.input.InputBlocker;

/** The camera's hooks on the player's tick and the right click, through runTick with the mixins applied. */
class FreeCameraHooksTest {
    @Test
    void thePlayerNeitherSneaksNorDrawsWhileTheCameraIsOn() throws Exception {
        if (InHost.forked()) return;
        TestClient client = new TestClient();
        List<Packet<?>> sent = new ArrayList<>();
        // Each packet the connection would send is recorded in sent, so the test can assert that
        // nothing went out.
        client.connect(new NetHandlerPlayClient() {
            @Override
            public void func_147297_a(Packet<?> packet) {
                sent.add(packet);
            }
        });
        ConfigCatalog configs = new ConfigCatalog(Runnable::run);
        FreeCameraConfig config = new FreeCameraConfig();
        configs.register(config);
        new FreeCameraFeature(client.minecraft, configs, config, new InputBlocker(client.minecraft),
                (FreeCameraBinding) client.minecraft).start();
        config.setEnabled(true);
        // A bow is held so that the right click has something to draw.
        client.local.setCurrentItemOrArmor(0, new ItemStack(Item.func_111206_d("bow")));
        GameSettings keys = client.minecraft.field_71474_y;
        // Two key events, each a key code paired with 1, are queued for runTick to process.
        client.minecraft.keyEvents.add(new int[] {keys.field_74311_E.func_151463_i(), 1});
        client.minecraft.keyEvents.add(new int[] {keys.field_74313_G.func_151463_i(), 1});
        client.minecraft.runTick();
        assertFalse(client.local.func_70093_af());
        assertFalse(client.local.func_71039_bw());
        assertEquals(List.of(), sent);

        config.setEnabled(false);
        // The keys stay pressed, so the next tick with the camera off lets the player sneak and
        // draw.
        client.minecraft.runTick();
        assertTrue(client.local.func_70093_af());
        assertTrue(client.local.func_71039_bw());
    }
}
