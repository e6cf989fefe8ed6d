/*
 * Load state of relation data; only READY lets lookups use it.
 */
package pit12.feature.client.relation.api;

public enum RelationReadiness {
    UNAVAILABLE,
    LOADING,
    READY,
    FAILED
}
