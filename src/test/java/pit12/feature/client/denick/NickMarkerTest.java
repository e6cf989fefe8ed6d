package pit12.feature.client.denick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.server.S38PacketPlayerListItem.Action;
import net.minecraftforge.client.ClientCommandHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.platform.mixin.feature.denick.MinecraftMixin;
import pit12.runtime.TestClient;
import pit12.runtime.command.CommandRegistry;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.languages.Languages;
import pit12.runtime.nick.NickTracker;
import pit12.runtime.pit.PitContext;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.player.PlayerEquipmentCache;
import pit12.runtime.player.PlayerNameCache;
import pit12.runtime.player.TabPresence;
import pit12.runtime.scoreboard.SidebarCache;
import pit12.shared.concurrent.ClientThread;

/** The tab list's name for an entry, asked through the Minecraft binding as the tab list's hook does. */
class NickMarkerTest {
    @Test
    void theTabListMarksNickedPlayersWhileDenickIsStarted(@TempDir Path dir) {
        TestClient client = new TestClient();
        ClientThread thread = new ClientThread(client.minecraft);
        ConfigCatalog configs = new ConfigCatalog(thread);
        DenickConfig config = new DenickConfig();
        configs.register(config);
        TabPresence presence = new TabPresence(client.session);
        Languages languages = new Languages();
        MinecraftMixin minecraft = new MinecraftMixin() { };
        DenickFeature feature = new DenickFeature(client.minecraft, thread, configs, config, client.session,
                new PitContext(client.session, new SidebarCache(client.session)), presence, new PlayerNameCache(client.session, presence),
                new NickTracker(presence), new PlayerEntityTracker(client.minecraft, client.session), new PlayerEquipmentCache(client.session),
                new CommandRegistry(ClientCommandHandler.instance, languages), languages, dir.resolve("denick.json"), minecraft);
        client.connect(new NetHandlerPlayClient());
        UUID nick = new UUID(0x1000L, 0x8000000000000000L);
        presence.onTabPacket(TestClient.tab(Action.ADD_PLAYER, nick, "Nicky"));
        feature.start();
        assertEquals("Nicky \u00a7e\u00a7lN", minecraft.pit12$denickNames().listName(nick, "Nicky "));
        assertEquals("Bob", minecraft.pit12$denickNames().listName(UUID.randomUUID(), "Bob"));
        feature.stop();
        assertNull(minecraft.pit12$denickNames());
    }
}
