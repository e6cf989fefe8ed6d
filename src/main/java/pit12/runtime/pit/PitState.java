/*
 * Two states; PitContext picks IN_PIT when the sidebar title names the Pit.
 */
package pit12.runtime.pit;

public enum PitState {
    NOT_IN_PIT, IN_PIT
}
