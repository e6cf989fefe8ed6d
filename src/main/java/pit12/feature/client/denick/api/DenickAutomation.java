package pit12.feature.client.denick.api;

/** Switches the automatic lookups of nicked players. */
public interface DenickAutomation {
    void setAutomaticQueries(boolean enabled, boolean monitor, boolean successfulOnly);
}
