package pit12.runtime.scoreboard;

/** A connection that passes its scoreboard packets to one observer; null switches it off. */
public interface SidebarPacketBinding {
    void bindSidebarObserver(SidebarPacketObserver observer);
}
