package pit12.runtime.input;

import pit12.shared.event.Listeners;

/** The phases of the client tick's input handling, fired by the Minecraft hook in runTick. */
public final class InputTicks {
    public enum Phase {
        /** The tick starts, before key and mouse events. */
        START,
        /** Before the attack and use keys are acted on. */
        BEFORE_ACTIONS,
        /** After the held use key's repeated right click. */
        AFTER_INPUT
    }

    public interface Listener {
        void onInputTick(Phase phase);
    }

    private final Listeners<Listener> listeners = new Listeners<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void fire(Phase phase) {
        listeners.notify(listener -> listener.onInputTick(phase));
    }
}
