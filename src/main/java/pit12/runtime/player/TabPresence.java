/*
 * Mirrors the tab list's ids and profile names from the tab packets the bound connection passes
 * in, and tells listeners about additions, removals and display name updates. On each session
 * change, rebind unhooks the old connection, clears the map and copies the new connection's
 * current list, and only then hooks itself, so later packets land on a complete copy.
 */
package pit12.runtime.player;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.network.play.server.S38PacketPlayerListItem;

import pit12.runtime.session.ClientSession;
import pit12.shared.event.Listeners;

/**
 * The players in the current connection's tab list, by id with their profile names. A session
 * change starts again from the connection's list without telling the listeners, which replay
 * players() themselves.
 */
public final class TabPresence implements TabPacketObserver {
    private final ClientSession session;
    /**
     * Insertion order keeps players in the order they were first added; re-adding a known id keeps
     * its place.
     */
    private final Map<UUID, String> players = new LinkedHashMap<>();
    private final Map<UUID, String> view = Collections.unmodifiableMap(players);
    private final Listeners<TabPresenceListener> listeners = new Listeners<>();
    private NetHandlerPlayClient bound;

    public TabPresence(ClientSession session) {
        this.session = session;
        session.addListener(this::rebind);
    }

    public void addListener(TabPresenceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TabPresenceListener listener) {
        listeners.remove(listener);
    }

    public Map<UUID, String> players() {
        return view;
    }

    public boolean contains(UUID playerId) {
        return players.containsKey(playerId);
    }

    @Override
    public void onTabPacket(S38PacketPlayerListItem packet) {
        S38PacketPlayerListItem.Action action = packet.func_179768_b();
        for (S38PacketPlayerListItem.AddPlayerData entry : packet.func_179767_a()) {
            UUID id = entry.func_179962_a().getId();
            if (action == S38PacketPlayerListItem.Action.ADD_PLAYER) {
                String name = entry.func_179962_a().getName();
                // ADD_PLAYER for an id already present overwrites its name and still reports it as
                // joined.
                players.put(id, name);
                listeners.notify(listener -> listener.onPlayerSeen(id, name, true));
            } else if (action == S38PacketPlayerListItem.Action.REMOVE_PLAYER) {
                // Only ids actually present are reported as left, so a repeated removal is silent.
                if (players.remove(id) != null) listeners.notify(listener -> listener.onPlayerLeft(id));
            } else if (action == S38PacketPlayerListItem.Action.UPDATE_DISPLAY_NAME && players.containsKey(id)) {
                String name = players.get(id);
                listeners.notify(listener -> listener.onPlayerSeen(id, name, false));
            }
        }
    }

    private void rebind() {
        if (bound instanceof TabPacketBinding) ((TabPacketBinding) bound).bindTabObserver(null);
        players.clear();
        bound = session.connection();
        if (bound == null) return;
        // Entries that arrived before this tick's session change are already in the connection's list.
        for (NetworkPlayerInfo info : bound.func_175106_d()) players.put(info.func_178845_a().getId(), info.func_178845_a().getName());
        // Hooking in only after the copy keeps reported packets on top of a complete map.
        if (bound instanceof TabPacketBinding) ((TabPacketBinding) bound).bindTabObserver(this);
    }
}
