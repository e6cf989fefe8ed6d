package pit12.shared.lifecycle;

import java.util.HashMap;
import java.util.Map;

/** Bit masks requested by several owners, combined with bitwise OR. */
public final class DemandMask {
    private final Map<Object, Integer> masks = new HashMap<>();

    /** Records the owner's bits (0 removes the owner) and returns the OR over all owners. */
    public int set(Object owner, int bits) {
        if (bits == 0) {
            masks.remove(owner);
        } else {
            masks.put(owner, bits);
        }
        int combined = 0;
        for (int mask : masks.values()) {
            combined |= mask;
        }
        return combined;
    }

    public void clear() {
        masks.clear();
    }
}
