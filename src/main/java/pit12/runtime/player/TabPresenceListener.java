package pit12.runtime.player;

import java.util.UUID;

public interface TabPresenceListener {
    /** joined is true for a new tab entry, false for a changed one; name may be null. */
    void onPlayerSeen(UUID playerId, String name, boolean joined);

    void onPlayerLeft(UUID playerId);
}
