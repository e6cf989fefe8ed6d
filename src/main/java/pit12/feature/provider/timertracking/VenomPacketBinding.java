/*
 * Receives the VenomTracker instance that an implementing component binds to.
 */
package pit12.feature.provider.timertracking;

public interface VenomPacketBinding {
    void bindVenomTracker(VenomTracker tracker);
}
