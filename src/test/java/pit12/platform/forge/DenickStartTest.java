/*
 * Starts the mod in a forked client through HostRun, with a local HTTP lookup server reading
 * pitpal.json. It then types lines into the client's standard input and waits for chat output to
 * check /denick and auto denick. Each test gets a freshly started client from start, and stop
 * checks that the client exits with code 0 once its input is closed. Both lookup entries list the
 * same pants item string, and only the first also lists nonce123456 and level [120].
 */
package pit12.platform.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.standin.PitPalService;

/** /denick and auto denick in the started mod, with the PitPal stand-in answering the lookups. */
class DenickStartTest {
    private static final String STEVE = "069a79f444e94726a5befca90e38aaf5";
    private static final String PANTS = "combo_venom1,maxlives3,pants1,ungemmed1,plain1,order1";
    @TempDir Path dir;
    private HttpServer pitPal;
    private HostRun run;

    @BeforeEach
    void start() throws Exception {
        Files.writeString(dir.resolve("pitpal.json"), "{\"" + STEVE + "\": {\"level\": \"[120]\", \"displayName\": \"[MVP++] Steve\", \"items\": [\"nonce123456\", \"" + PANTS + "\"]},"
                + "\"853c80ef3c3749fdaa49938b674adae6\": {\"level\": \"[5]\", \"displayName\": \"[VIP] Alex\", \"items\": [\"" + PANTS + "\"]}}");
        // Port 0 lets the system pick a free port. The port actually bound is then passed to the
        // client in pit12.pitpal.url.
        pitPal = PitPalService.start(0, dir.resolve("pitpal.json"));
        run = new HostRun(dir.resolve("game"), "-Dpit12.webui.port=0", "-Dpit12.pitpal.url=http://127.0.0.1:" + pitPal.getAddress().getPort());
        assertTrue(run.awaitOutput("pit12 started", 60), run.output());
        // These mixin lines appear in the output only because HostRun turns on verbose mixin
        // debugging.
        assertTrue(run.output().contains("Mixing feature.denick.MinecraftMixin from mixins.pit12.json into net.minecraft.client.Minecraft"), run.output());
        assertTrue(run.output().contains("Mixing feature.denick.GuiPlayerTabOverlayMixin from mixins.pit12.json into net.minecraft.client.gui.GuiPlayerTabOverlay"), run.output());
    }

    @AfterEach
    void stop() throws Exception {
        assertEquals(0, run.end(), run.output());
        pitPal.stop(0);
    }

    @Test
    void denickFindsANickedPlayersOwnerAndKeepsIt() throws Exception {
        // Nicky gets a fixed UUID and Bob none. Entity 7's leggings carry Nonce 123456, which
        // matches the first lookup entry's nonce123456.
        run.type("tab add Nicky 00000000-0000-1000-8000-000000000001", "tab add Bob", "player 7 Nicky 0 0 0",
                "equip 7 2 leather_leggings {\"ExtraAttributes\":{\"Nonce\":123456}}");
        // Bob is not nicked, so without force the command refuses. The line is retyped until that
        // answer shows.
        assertTrue(run.retypeUntil("/denick Bob", "Player is not nicked. Use force to query", 10), run.output());
        // The short alias and a lower-case name must still find Nicky.
        run.type("/dn nicky");
        assertTrue(run.awaitOutput("[CHAT] §a§fNicky§a §c-> §f[120] Steve", 10), run.output());
        Path cache = dir.resolve("game/config/pit12/denick.json");
        // Polls up to 100 times, 50 ms apart (about 5 s), until the cache file maps the lower-case
        // name to Steve's id, since the file is written apart from the chat reply.
        for (int i = 0; !(Files.exists(cache) && Files.readString(cache).contains("\"nicky\": \"" + STEVE + "\"")); i++) {
            assertTrue(i < 100, "the denick cache was not written");
            Thread.sleep(50);
        }
    }

    @Test
    void autoDenickLooksUpNickedPlayersInThePit() throws Exception {
        // No command is typed. The sidebar objective and display put the client in the pit, and
        // the leggings' nonce, lives and enchant match the shared pants string.
        run.type("sidebar objective pit THE HYPIXEL PIT", "sidebar display 1 pit", "tab add Masked 00000000-0000-1000-8000-000000000002",
                "player 8 Masked 0 0 0", "equip 8 2 leather_leggings {\"ExtraAttributes\":{\"Nonce\":7,\"MaxLives\":3,\"CustomEnchants\":[{\"Key\":\"combo_venom\",\"Level\":1}]}}");
        // Two owners have these pants; only one has the rank that counts.
        assertTrue(run.awaitOutput("[CHAT] §a§fMasked§a §c-> §f[120] Steve", 10), run.output());
    }
}
