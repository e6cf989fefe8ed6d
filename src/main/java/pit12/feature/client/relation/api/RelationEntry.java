/*
 * Immutable relation record holding an optional player id, a name and a relation that is not NONE.
 */
package pit12.feature.client.relation.api;

import java.util.Locale;
import java.util.UUID;

public final class RelationEntry {
    private final UUID playerId;
    private final String name;
    private final Relation relation;

    public RelationEntry(UUID playerId, String name, Relation relation) {
        this.playerId = playerId;
        this.name = name;
        this.relation = relation;
        // Checked after assignment; an empty name, a name over 48 characters or relation NONE is
        // rejected, and a null name throws NullPointerException here.
        if (name.isEmpty() || name.length() > 48 || relation == Relation.NONE) {
            throw new IllegalArgumentException("Invalid relation entry");
        }
    }

    public UUID playerId() {
        return playerId;
    }

    public Object identityKey() {
        // Without an id, the lowercased name is the key, so Steve and steve count as one entry.
        return playerId == null ? name.toLowerCase(Locale.ROOT) : playerId;
    }

    public String name() {
        return name;
    }

    public Relation relation() {
        return relation;
    }
}
