/*
 * Bit flags for player groups, with helpers to classify a player and to test a group against an
 * audience mask.
 */
package pit12.feature.client.relation.api;

import java.util.UUID;

public final class PlayerAudience {
    public static final int OWN = 1;
    public static final int FRIEND = 1 << 1;
    public static final int ENEMY = 1 << 2;
    public static final int OTHER = 1 << 3;
    public static final int REMOTE = FRIEND | ENEMY | OTHER;
    public static final int ALL = OWN | REMOTE;

    private PlayerAudience() {
    }

    public static int groupOf(UUID playerId, UUID ownId, RelationLookup relations) {
        if (playerId.equals(ownId)) {
            return OWN;
        }
        // Until relations are ready, a remote player gets all three remote bits, so it matches
        // only audiences that include friends, enemies and others.
        if (relations.readiness() != RelationReadiness.READY) {
            return REMOTE;
        }
        Relation relation = relations.relationOf(playerId);
        return relation == Relation.FRIEND ? FRIEND
                : relation == Relation.ENEMY ? ENEMY
                : OTHER;
    }

    public static boolean matches(int audience, int group) {
        // Group 0 never matches; otherwise every bit of group must be in audience, e.g. audience
        // FRIEND|ENEMY with group REMOTE gives false.
        return group != 0 && (audience & group) == group;
    }

    public static int groups(boolean own, boolean friend, boolean enemy, boolean other) {
        return (own ? OWN : 0) | (friend ? FRIEND : 0) | (enemy ? ENEMY : 0) | (other ? OTHER : 0);
    }
}
