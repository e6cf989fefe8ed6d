package pit12.shared.lifecycle;

/** A part of the mod that the start turns on and the end turns off, both on the client thread. */
public interface ClientLifecycle {
    void start();

    void stop();
}
