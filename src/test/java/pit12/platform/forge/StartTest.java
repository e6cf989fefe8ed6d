/*
 * Starts the mod in a forked client and checks the startup log for the input mixin and for at
 * least one mixin applied from each configured mixin config. It then checks that a typed line
 * comes back as chat, and that closing input ends the client with exit code 0 and a stopped line.
 */
package pit12.platform.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @Test
    void startsInTheHostAndEndsAtEndOfInput(@TempDir Path gameDir) throws Exception {
        HostRun run = new HostRun(gameDir);
        assertTrue(run.awaitOutput("pit12 started", 60), run.output());
        assertTrue(run.output().contains("Mixing input.MinecraftMixin from mixins.pit12.json into net.minecraft.client.Minecraft"), run.output());
        // Each config named in pit12.mixinConfigs must have applied at least one mixin.
        for (String config : HostRun.MANIFEST_MIXIN_CONFIGS.split(",")) {
            assertTrue(run.output().contains(" from " + config + " into "), config);
        }
        run.type("hello from the server");
        assertTrue(run.awaitOutput("[CHAT] hello from the server", 10), run.output());
        assertEquals(0, run.end(), run.output());
        assertTrue(run.output().contains("[CLIENT] stopped"), run.output());
    }
}
