package pit12.runtime.nick;

import java.util.UUID;

public interface NickListener {
    /** A nicked player entered the tab list (nicked true) or left it (false, name null). */
    void onNickChanged(UUID playerId, String name, boolean nicked);
}
