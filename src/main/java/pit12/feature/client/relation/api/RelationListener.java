/*
 * Callbacks for a full relation load and for single relation changes.
 */
package pit12.feature.client.relation.api;

import java.util.UUID;

public interface RelationListener {
    void onRelationsLoaded();

    void onRelationChanged(UUID playerId, Relation oldRelation, Relation newRelation);
}
