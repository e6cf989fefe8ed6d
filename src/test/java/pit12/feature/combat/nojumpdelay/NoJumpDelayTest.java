package pit12.feature.combat.nojumpdelay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.network.NetHandlerPlayClient;

import org.junit.jupiter.api.Test;

import pit12.platform.forge.host.InHost;
import pit12.runtime.TestClient;

/** A held jump through runTick and the local player's tick, with the jump cooldown redirect applied. */
class NoJumpDelayTest {
    /** How many of the ticks jump, the player put on the ground before each. */
    private static int jumps(TestClient client, int ticks) {
        int jumps = 0;
        for (int i = 0; i < ticks; i++) {
            client.local.field_70122_E = true;
            client.minecraft.runTick();
            jumps += client.local.field_70122_E ? 0 : 1;
        }
        return jumps;
    }

    @Test
    void aHeldJumpOnTheGroundJumpsEachTickWhileOnAndWaitsOutTheCooldownWhileOff() throws Exception {
        if (InHost.forked()) return;
        TestClient client = new TestClient();
        client.connect(new NetHandlerPlayClient());
        NoJumpDelayConfig config = new NoJumpDelayConfig();
        new NoJumpDelayFeature(config, (NoJumpDelayBinding) client.minecraft).start();
        config.setEnabled(false);
        client.minecraft.keyEvents.add(new int[] {client.minecraft.field_71474_y.field_74314_A.func_151463_i(), 1});
        assertEquals(2, jumps(client, 20)); // on ticks 1 and 11
        config.setEnabled(true);
        assertEquals(20, jumps(client, 20));
    }
}
