/*
 * Checks that NickTracker treats a tab-list player as nicked only when their UUID is version 1.
 * TabPresence is built on the client session and fed tab packets directly, and NickTracker reads
 * from it. The tracker's listener records one event when a nick is added and one when it is
 * removed. A player with a random UUID adds no events.
 */
package pit12.runtime.nick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.server.S38PacketPlayerListItem.Action;

import org.junit.jupiter.api.Test;

import pit12.runtime.TestClient;
import pit12.runtime.player.TabPresence;

class NickTrackerTest {
    @Test
    void aVersionOneIdInTheTabListIsANick() {
        TestClient client = new TestClient();
        TabPresence presence = new TabPresence(client.session);
        NickTracker nicks = new NickTracker(presence);
        client.connect(new NetHandlerPlayClient());
        List<String> events = new ArrayList<>();
        nicks.addListener((playerId, name, nicked) -> events.add(name + " " + nicked));
        // The high word 0x1000 puts 1 in the UUID's version nibble (bits 12 to 15), and the low
        // word's top bit sets the standard variant; randomUUID below gives version 4.
        UUID nick = new UUID(0x1000L, 0x8000000000000000L);
        UUID real = UUID.randomUUID();
        // Before any tab packet names this id, the tracker knows nothing of it and reports false.
        assertFalse(nicks.isNicked(nick));
        presence.onTabPacket(TestClient.tab(Action.ADD_PLAYER, nick, "Nick"));
        presence.onTabPacket(TestClient.tab(Action.ADD_PLAYER, real, "Real"));
        assertTrue(nicks.isNicked(nick));
        assertFalse(nicks.isNicked(real));
        presence.onTabPacket(TestClient.tab(Action.REMOVE_PLAYER, nick, null));
        presence.onTabPacket(TestClient.tab(Action.REMOVE_PLAYER, real, null));
        assertFalse(nicks.isNicked(nick));
        // Adding Nick gives "Nick true" and removing it gives "null false", because the removal
        // packet carries no name; Real adds and leaves without an event.
        assertEquals(List.of("Nick true", "null false"), events);
    }
}
