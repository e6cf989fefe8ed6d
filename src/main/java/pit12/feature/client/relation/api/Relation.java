/*
 * Relation kinds; anything but FRIEND or ENEMY counts as other in audience checks.
 */
package pit12.feature.client.relation.api;

public enum Relation {
    NONE,
    FRIEND,
    ENEMY
}
