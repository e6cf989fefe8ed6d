package pit12.runtime.player;

/** A connection that passes its tab list packets to one observer; null switches it off. */
public interface TabPacketBinding {
    void bindTabObserver(TabPacketObserver observer);
}
