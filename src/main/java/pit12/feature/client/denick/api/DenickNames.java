package pit12.feature.client.denick.api;

import java.util.UUID;

/** Nicked players' names: the tab name's nick marker, the real name found, and notice when either changes. */
public interface DenickNames {
    String listName(UUID playerId, String original);

    String realDisplayName(UUID playerId);

    void addListener(Runnable listener);

    void removeListener(Runnable listener);
}
