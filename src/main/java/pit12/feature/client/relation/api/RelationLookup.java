/*
 * Read access to relations: readiness, per-player relation, entries by relation, and listener
 * registration.
 */
package pit12.feature.client.relation.api;

import java.util.List;
import java.util.UUID;

public interface RelationLookup {
    RelationReadiness readiness();

    Relation relationOf(UUID playerId);

    default boolean matches(
            UUID playerId,
            UUID ownPlayerId,
            boolean own,
            boolean friend,
            boolean enemy,
            boolean other
    ) {
        if (playerId.equals(ownPlayerId)) {
            return own;
        }
        // Apart from the own player, when all three flags agree the answer needs no relation data,
        // so it holds even before readiness is READY.
        if (friend == enemy && enemy == other) {
            return friend;
        }
        // Otherwise a lookup that is not ready matches no remote player.
        if (readiness() != RelationReadiness.READY) {
            return false;
        }
        switch (relationOf(playerId)) {
            case FRIEND:
                return friend;
            case ENEMY:
                return enemy;
            default:
                return other;
        }
    }

    List<RelationEntry> entries(Relation relation);

    void addListener(RelationListener listener);

    void removeListener(RelationListener listener);
}
