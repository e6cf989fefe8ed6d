/*
 * Binds the config into the client and reports whether it is enabled.
 */
package pit12.feature.combat.nojumpdelay;

public interface NoJumpDelayBinding {

    void pit12$bindNoJumpDelayConfig(NoJumpDelayConfig config);

    boolean pit12$noJumpDelayEnabled();

}
