/*
 * Exercises chat macros, the spawn key and the macros file. Key events enter through
 * InputBlocker.offer. The local player's chat send is overridden so messages land in sent instead
 * of a connection. The feature loads macros.json from a temporary folder, and runTick pumps the
 * client-thread work it queues. So tests write the file before start and tick until the load
 * shows.
 */
package pit12.feature.misc.chatmacro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.command.CommandHandler;
import net.minecraft.network.play.server.S3BPacketScoreboardObjective;
import net.minecraft.network.play.server.S3CPacketUpdateScore;
import net.minecraft.network.play.server.S3DPacketDisplayScoreboard;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

import pit12.runtime.TestClient;
import pit12.runtime.command.CommandRegistry;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.input.InputBlocker;
import pit12.runtime.languages.Languages;
import pit12.runtime.scoreboard.SidebarCache;
import pit12.shared.concurrent.ClientThread;
import pit12.shared.input.Keybind;

/** Key events go in through the blocker's offer, as the Minecraft mixin's key loop hands them over. */
class ChatMacroFeatureTest {
    /**
     * Fresh per test, so each test starts with its own macros.json.
     */
    @TempDir Path folder;
    private final TestClient client = new TestClient();
    private final ClientThread thread = new ClientThread(client.minecraft);
    private final SidebarCache sidebar = new SidebarCache(client.session);
    private final InputBlocker input = new InputBlocker(client.minecraft);
    private final ChatMacroConfig config = new ChatMacroConfig();
    private final List<String> sent = new ArrayList<>();
    private ChatMacroFeature feature;

    /**
     * Connects a world and player, then refreshes the session before building the feature, so the
     * feature starts against a live connection.
     */
    private void start() {
        NetHandlerPlayClient connection = new NetHandlerPlayClient();
        WorldClient world = new WorldClient();
        // Overrides the chat send method so each outgoing message is recorded rather than sent.
        EntityPlayerSP player = new EntityPlayerSP(world, new GameProfile(UUID.randomUUID(), "Local"), connection) {
            @Override
            public void func_71165_d(String message) {
                sent.add(message);
            }
        };
        world.func_73027_a(1, player);
        client.minecraft.connect(world, player, connection);
        // The game window has the focus, as when playing.
        client.minecraft.field_71415_G = true;
        client.session.refresh();
        feature = new ChatMacroFeature(client.minecraft, thread, new ConfigCatalog(thread), config, client.session, sidebar,
                input, new CommandRegistry(new CommandHandler(), new Languages()), new Languages(), folder.resolve("macros.json"));
        feature.start();
    }

    @AfterEach
    void stop() {
        // Null when a test never called start, as the file-loading test does.
        if (feature != null) feature.stop();
    }

    @Test
    void aMacroKeySendsItsMessageAfterHoldingInputForATick() throws Exception {
        // Written before start so the feature's first load reads this binding.
        Files.writeString(folder.resolve("macros.json"), "{\"f\": \"gg everyone\"}");
        start();
        // Ticks until loading finishes and the macro claims the F key.
        tickUntil(() -> feature.consumesKey(Keyboard.KEY_F));
        // True means the press was taken by the blocker; locked() shows input is being held.
        assertTrue(input.offer(Keyboard.KEY_F, true, false));
        assertTrue(input.locked());
        // The repeat is swallowed and queues nothing more.
        assertTrue(input.offer(Keyboard.KEY_F, true, true));
        // The first tick only holds input, so nothing is sent yet.
        client.minecraft.runTick();
        assertEquals(List.of(), sent);
        client.minecraft.runTick();
        // The second tick sends the macro and releases the lock.
        assertEquals(List.of("gg everyone"), sent);
        assertFalse(input.locked());
    }

    @Test
    void theSpawnKeyWaitsOutCombatAndSendsSpawnOnceTheSidebarClears() {
        config.spawnKey.set(Keyboard.KEY_P);
        // With input blocking off, the spawn key acts within offer instead of after a held tick.
        config.blockInputs.set(false);
        start();
        NetHandlerPlayClient connection = client.minecraft.func_147114_u();
        connection.handleScoreboardObjective(new S3BPacketScoreboardObjective("pit", "PIT", 0));
        connection.handleDisplayScoreboard(new S3DPacketDisplayScoreboard(1, "pit"));
        // Puts a "Status: Fighting" line on a sidebar objective shown in display slot 1.
        connection.handleUpdateScore(new S3CPacketUpdateScore("Status: Fighting", "pit", 1, S3CPacketUpdateScore.Action.CHANGE));
        // Refreshes the sidebar cache so the feature sees the fighting status.
        sidebar.onSidebarPacket(null);
        assertTrue(input.offer(Keyboard.KEY_P, true, false));
        client.minecraft.runTick();
        // While fighting, the press is taken but /spawn is held back, even after a tick.
        assertEquals(List.of(), sent);
        connection.handleUpdateScore(new S3CPacketUpdateScore("Status: Fighting", "pit", 1, S3CPacketUpdateScore.Action.REMOVE));
        sidebar.onSidebarPacket(null);
        // Removing the line and refreshing the cache sends /spawn at once, with no tick in
        // between.
        assertEquals(List.of("/spawn"), sent);
    }

    @Test
    void aSpawnKeyOnAMouseButtonSendsSpawn() {
        config.spawnKey.set(Keybind.parse("BUTTON4"));
        config.blockInputs.set(false);
        start();
        // The same parsed code is offered, so a mouse button matches the bound key.
        assertTrue(input.offer(Keybind.parse("BUTTON4"), true, false));
        assertEquals(List.of("/spawn"), sent);
    }

    @Test
    void unreadableMacrosRefuseChangesUntilCleared() throws Exception {
        Path file = folder.resolve("macros.json");
        // An unknown key name makes the whole file unreadable.
        Files.writeString(file, "{\"NOSUCHKEY\": \"hi\"}");
        List<String> reports = new ArrayList<>();
        MacroBindings bindings = new MacroBindings(thread, file, reports::add);
        bindings.start();
        // Ticks until the load failure has been reported.
        tickUntil(() -> !reports.isEmpty());
        // While the file is unreadable, bind refuses rather than overwrite it.
        assertThrows(IllegalArgumentException.class, () -> bindings.bind(Keyboard.KEY_F, "gg"));
        bindings.clear();
        bindings.bind(Keyboard.KEY_F, "gg");
        bindings.stop();
        // After clear and bind, stopping leaves only the new binding under the key's name;
        // newlines and indentation are stripped before comparing.
        assertEquals("{\"F\": \"gg\"}", Files.readString(file).replaceAll("\\n\\s*", ""));
    }

    /**
     * Polls up to 200 times, sleeping 10 ms and running a tick each time, so roughly two seconds,
     * then fails if the condition still does not hold.
     */
    private void tickUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            client.minecraft.runTick();
        }
        assertTrue(done.getAsBoolean());
    }
}
