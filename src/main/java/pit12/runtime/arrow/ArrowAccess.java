package pit12.runtime.arrow;

/** An arrow's ground state, which the game keeps private. */
public interface ArrowAccess {
    boolean pit12$isInGround();
}
