package pit12.feature.provider.timertracking;

/** Connection hook that hands packet events to a Jump Boost tracker. */
public interface JumpBoostPacketBinding {
    /**
     * Passing null detaches the tracker; JumpBoostTracker does this before rebinding on a session
     * change.
     */
    void bindJumpBoostTracker(JumpBoostTracker tracker);
}
