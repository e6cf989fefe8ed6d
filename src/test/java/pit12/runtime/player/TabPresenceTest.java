/*
 * Checks that TabPresence follows the connection's tab list and tells its listeners when a player
 * is added, updated or removed. It also checks that it binds itself to each new connection and
 * takes over that connection's list without telling anyone.
 */
package pit12.runtime.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.server.S38PacketPlayerListItem;
import net.minecraft.network.play.server.S38PacketPlayerListItem.Action;

import org.junit.jupiter.api.Test;

import pit12.runtime.TestClient;

class TabPresenceTest {
    private final TestClient client = new TestClient();
    private final TabPresence presence = new TabPresence(client.session);
    private final List<String> events = new ArrayList<>();

    @Test
    void followsEntriesAddedAndRemoved() {
        client.connect(new NetHandlerPlayClient());
        // onPlayerLeft records contains() at call time, which shows whether the entry is already
        // gone by then.
        presence.addListener(new TabPresenceListener() {
            @Override
            public void onPlayerSeen(UUID playerId, String name, boolean joined) {
                events.add("seen " + name + " " + joined);
            }

            @Override
            public void onPlayerLeft(UUID playerId) {
                events.add("left " + presence.contains(playerId));
            }
        });
        UUID alice = UUID.randomUUID();
        receive(TestClient.tab(Action.ADD_PLAYER, alice, "Alice"));
        // A display-name update with no name still reports a sighting, with joined false, and
        // keeps the name Alice.
        receive(TestClient.tab(Action.UPDATE_DISPLAY_NAME, alice, null));
        assertEquals(Map.of(alice, "Alice"), presence.players());
        receive(TestClient.tab(Action.REMOVE_PLAYER, alice, null));
        // A removal of an entry never listed tells nobody.
        receive(TestClient.tab(Action.REMOVE_PLAYER, UUID.randomUUID(), null));
        // "left false" shows the entry is removed before listeners are told.
        assertEquals(List.of("seen Alice true", "seen Alice false", "left false"), events);
        assertEquals(Map.of(), presence.players());
    }

    @Test
    void aNewConnectionIsBoundAndItsListTakenOverQuietly() {
        // The first connection records which observer is bound to it, so the test can check the
        // unbinding.
        BoundConnection first = new BoundConnection();
        client.connect(first);
        receive(TestClient.tab(Action.ADD_PLAYER, UUID.randomUUID(), "Old"));
        BoundConnection second = new BoundConnection();
        UUID bob = UUID.randomUUID();
        // The join's entries reach the connection's list before the session notices the connection.
        second.handlePlayerListItem(TestClient.tab(Action.ADD_PLAYER, bob, "Bob"));
        presence.addListener(new TabPresenceListener() {
            @Override
            public void onPlayerSeen(UUID playerId, String name, boolean joined) {
                events.add("seen");
            }

            @Override
            public void onPlayerLeft(UUID playerId) {
                events.add("left");
            }
        });
        // Connecting the second connection unbinds the first and binds the second; the second's
        // list, Bob only, replaces Old without an event.
        client.connect(second);
        assertNull(first.observer);
        assertSame(presence, second.observer);
        assertEquals(Map.of(bob, "Bob"), presence.players());
        assertEquals(List.of(), events);
    }

    /**
     * The connection applies the packet to its own list before presence reads it, the same order
     * the session uses.
     */
    private void receive(S38PacketPlayerListItem packet) {
        client.connection.handlePlayerListItem(packet);
        presence.onTabPacket(packet);
    }

    /**
     * Records the last observer bound through TabPacketBinding; null means it was unbound or never
     * bound.
     */
    private static final class BoundConnection extends NetHandlerPlayClient implements TabPacketBinding {
        TabPacketObserver observer;

        @Override
        public void bindTabObserver(TabPacketObserver observer) {
            this.observer = observer;
        }
    }
}
