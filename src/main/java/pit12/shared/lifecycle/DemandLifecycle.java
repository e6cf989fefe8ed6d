package pit12.shared.lifecycle;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs while at least one owner wants it: the first retained owner activates it and releasing the
 * last one deactivates it. isActive() is already true inside activate() and already false inside
 * deactivate().
 */
public abstract class DemandLifecycle {
    private final Runnable threadCheck;
    private final Set<Object> owners = new HashSet<>();
    private boolean active;

    protected DemandLifecycle(Runnable threadCheck) {
        this.threadCheck = threadCheck;
    }

    protected abstract void activate();

    protected abstract void deactivate();

    protected boolean isActive() {
        return active;
    }

    /** Retaining an owner that is already retained changes nothing. */
    protected void retainOwner(Object owner) {
        threadCheck.run();
        if (owners.add(owner) && !active) {
            active = true;
            activate();
        }
    }

    protected void releaseOwner(Object owner) {
        threadCheck.run();
        if (owners.remove(owner) && owners.isEmpty() && active) {
            active = false;
            deactivate();
        }
    }
}
