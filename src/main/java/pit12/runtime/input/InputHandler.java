package pit12.runtime.input;

/** Takes key events before the game does; see {@link InputBlocker#offer}. */
public interface InputHandler {
    /** True when the game must not see presses of this key. */
    boolean consumesKey(int key);

    /** Handles a key event; true when it was handled, so later handlers don't get it. */
    boolean key(int key, boolean pressed, boolean repeat);
}
