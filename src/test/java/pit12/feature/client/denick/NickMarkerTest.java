package pit12.feature.client.denick;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.gui.GuiPlayerTabOverlay;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.network.play.server.S38PacketPlayerListItem.Action;
import net.minecraftforge.client.ClientCommandHandler;

import org.junit.jupiter.api.Test;

import pit12.platform.forge.host.InHost;
import pit12.runtime.TestClient;
import pit12.runtime.player.TabPresence;

/** The name the tab list shows for an entry, through the tab list's hook, with its mixins applied. */
class NickMarkerTest {
    @Test
    void theTabListMarksNickedPlayersWhileDenickIsStarted() throws Exception {
        if (InHost.forked()) return;
        TestClient client = new TestClient();
        TabPresence presence = new TabPresence(client.session);
        DenickFeature feature = DenickRulesTest.denick(client, presence, ClientCommandHandler.instance,
                Files.createTempDirectory("denick").resolve("denick.json"), (DenickNamesBinding) client.minecraft);
        client.connect(new NetHandlerPlayClient());
        UUID nick = new UUID(0x1000L, 0x8000000000000000L);
        presence.onTabPacket(TestClient.tab(Action.ADD_PLAYER, nick, "Nicky"));
        feature.start();
        GuiPlayerTabOverlay tab = client.minecraft.field_71456_v.func_175181_h();
        NetworkPlayerInfo nicky = new NetworkPlayerInfo(new GameProfile(nick, "Nicky"));
        assertEquals("Nicky \u00a7e\u00a7lN", tab.func_175243_a(nicky));
        assertEquals("Bob", tab.func_175243_a(new NetworkPlayerInfo(new GameProfile(UUID.randomUUID(), "Bob"))));
        feature.stop();
        assertEquals("Nicky", tab.func_175243_a(nicky));
    }
}
