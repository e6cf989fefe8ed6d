/*
 * Checks that DemandLifecycle activates when its first owner is retained and deactivates when the
 * last owner is released. Owners are distinct objects, not counts. The runnable given to the
 * constructor also runs and logs "check"; the test removes those entries before comparing.
 */
package pit12.shared.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DemandLifecycleTest {
    private final List<String> calls = new ArrayList<>();
    private final DemandLifecycle provider = new DemandLifecycle(() -> calls.add("check")) {
        @Override
        protected void activate() {
            // Logs isActive() inside the hook: true here, so the flag is set before activate()
            // runs.
            calls.add("activate " + isActive());
        }

        @Override
        protected void deactivate() {
            // False here, so the flag is cleared before deactivate() runs.
            calls.add("deactivate " + isActive());
        }
    };

    @Test
    void theFirstOwnerActivatesAndTheLastReleaseDeactivates() {
        Object first = new Object();
        Object second = new Object();
        provider.retainOwner(first);
        // Retaining first again adds nothing: one release of first below drops it, or releasing
        // second would not deactivate.
        provider.retainOwner(first);
        provider.retainOwner(second);
        provider.releaseOwner(first);
        provider.releaseOwner(second);
        // A release from an owner no longer held calls no hook.
        provider.releaseOwner(second);
        calls.removeIf("check"::equals);
        assertEquals(List.of("activate true", "deactivate false"), calls);
    }
}
