package pit12.shared.event;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** A listener list that may change while it is notified, from any thread; each listener is held once. */
public final class Listeners<T> {
    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        listeners.addIfAbsent(listener);
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    /** Calls the action for each listener registered when the call began. */
    public void notify(Consumer<? super T> action) {
        for (T listener : listeners) {
            action.accept(listener);
        }
    }
}
