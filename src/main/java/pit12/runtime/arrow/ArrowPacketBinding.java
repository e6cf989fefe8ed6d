package pit12.runtime.arrow;

/** A connection that reports arrow-related packets to one observer; null switches it off. */
public interface ArrowPacketBinding {
    void bindArrowPacketObserver(ArrowPacketObserver observer);

    ArrowPacketObserver pit12$arrowObserver();
}
