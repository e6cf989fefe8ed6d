package pit12.runtime.input;

/** Implemented on the local player by a mixin: pauses and resumes a double-tap sprint. */
public interface SprintInputBinding {
    /** Stops the double-tap timer; true when a double-tap sprint was running or about to resume. */
    boolean pit12$pauseDoubleTapSprint();

    /** Makes the next sprint start count as a double-tap sprint. */
    void pit12$resumeDoubleTapSprint();

    boolean pit12$resumingDoubleTapSprint();
}
