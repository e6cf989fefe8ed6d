/*
 * States that a name's identity lookup can be in, from unknown to confirmed.
 */
package pit12.feature.client.relation.api;

public enum IdentityLookupState {
    UNKNOWN,
    WAITING,
    RESOLVING,
    RETRYING,
    NOT_FOUND,
    FAILED,
    CONFIRMED
}
