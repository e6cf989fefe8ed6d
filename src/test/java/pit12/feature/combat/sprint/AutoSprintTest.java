/*
 * Checks that holding forward while the feature is on sets the player sprinting through the game's
 * own tick. The test reruns in a forked host with the mixins applied.
 */
package pit12.feature.combat.sprint;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.network.NetHandlerPlayClient;

import org.junit.jupiter.api.Test;

import pit12.platform.forge.host.InHost;
import pit12.runtime.TestClient;

/** Moving forward through runTick and the local player's tick, with the sprint key redirect applied. */
class AutoSprintTest {
    @Test
    void movingForwardWithTheSprintKeyUpSprintsOnlyWhileOn() throws Exception {
        // In the JUnit run this forks the host, asserts that run passed and returns; the body
        // below runs only inside the host.
        if (InHost.forked()) return;
        TestClient client = new TestClient();
        client.connect(new NetHandlerPlayClient());
        AutoSprintConfig config = new AutoSprintConfig();
        new AutoSprintFeature(config, (AutoSprintBinding) client.minecraft).start();
        // The forward key stays down from this event onward, so both ticks below move forward.
        client.minecraft.keyEvents.add(new int[] {client.minecraft.field_71474_y.field_74351_w.func_151463_i(), 1});
        client.minecraft.runTick();
        assertFalse(client.local.func_70051_ag()); // off by default
        config.setEnabled(true);
        client.minecraft.runTick();
        assertTrue(client.local.func_70051_ag());
    }
}
