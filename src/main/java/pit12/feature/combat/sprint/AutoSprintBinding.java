/*
 * Binds the auto sprint config into the client and reports whether it is on.
 */
package pit12.feature.combat.sprint;

public interface AutoSprintBinding {

    void pit12$bindSprintConfig(AutoSprintConfig config);

    boolean pit12$autoSprintEnabled();

}
