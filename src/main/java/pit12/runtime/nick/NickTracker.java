/*
 * Reports nicked players by following tab-list presence: the tracker registers itself with
 * TabPresence when built and passes joins and leaves of version 1 UUIDs on to its own listeners.
 */
package pit12.runtime.nick;

import java.util.UUID;

import pit12.runtime.player.TabPresence;
import pit12.runtime.player.TabPresenceListener;
import pit12.shared.event.Listeners;

/**
 * Nicked players in the tab list. A nick is given a version 1 UUID, while real accounts have
 * version 4 ones.
 */
public final class NickTracker implements TabPresenceListener {
    private final TabPresence presence;
    private final Listeners<NickListener> listeners = new Listeners<>();

    public NickTracker(TabPresence presence) {
        this.presence = presence;
        presence.addListener(this);
    }

    public boolean isNicked(UUID playerId) {
        // Both checks are needed, because a version 1 id counts as nicked only while that player
        // is still in the tab list.
        return playerId.version() == 1 && presence.contains(playerId);
    }

    public void addListener(NickListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NickListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onPlayerSeen(UUID playerId, String name, boolean joined) {
        // Only a join is reported; a sighting with joined false is ignored.
        if (joined && playerId.version() == 1) listeners.notify(listener -> listener.onNickChanged(playerId, name, true));
    }

    @Override
    public void onPlayerLeft(UUID playerId) {
        if (playerId.version() == 1) listeners.notify(listener -> listener.onNickChanged(playerId, null, false));
    }
}
