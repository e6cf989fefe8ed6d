/*
 * Labels the groups a player-list entry can belong to, each pairing a lowercase key with a
 * formatted display label; only the Friend and Enemy labels go through Languages.source, the rest
 * are literal strings.
 */
package pit12.feature.render.playerlist;

import pit12.runtime.languages.Languages;

public enum PlayerListGroup {
    FRIEND("friend", Languages.source("§a§lFriend")),
    ENEMY("enemy", Languages.source("§c§lEnemy")),
    NICK("nick", "§e§lNICK"),
    REGULARITY("regularity", "§4§lREG"),
    DARK("dark", "§d§lDARK"),
    BOUNTY_HUNTER("bounty_hunter", "§6§lBounty Hunter");

    /**
     * Stable snake_case key, kept apart from the label so formatting changes leave it untouched.
     */
    private final String id;
    private final String displayName;

    PlayerListGroup(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }
}
