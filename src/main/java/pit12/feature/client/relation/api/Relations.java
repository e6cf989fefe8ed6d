/*
 * Extends RelationLookup with editing, readiness and name-lookup diagnostics, and plain change
 * listeners.
 */
package pit12.feature.client.relation.api;

import java.util.List;

import pit12.shared.result.OperationResult;

public interface Relations extends RelationLookup {
    String readinessProblem();

    /**
     * Returns an overall result wrapping one result per input entry.
     */
    OperationResult<List<OperationResult<Void>>> changeMany(Relation relation, String operation, List<RelationEntry> inputs);

    OperationResult<Void> replaceAll(List<RelationEntry> inputs);

    IdentityLookupState resolutionOf(String name);

    List<String> lookupProblems();

    void addChangeListener(Runnable listener);

    void removeChangeListener(Runnable listener);
}
