/*
 * Accepts any whole number in int range, then asks Keybind.name about it; a code for which it
 * returns null is refused, so only codes Keybind can name are stored.
 */
package pit12.runtime.config;

import pit12.shared.input.Keybind;

/** A key code as Keybind reads it; 0 means unbound. */
public final class KeybindSetting extends Setting<Integer> {
    KeybindSetting(String id, String displayName, String description, int defaultValue) {
        super(id, displayName, description, defaultValue);
    }

    @Override
    Integer coerce(Object raw) {
        int key = integer(raw, Integer.MIN_VALUE, Integer.MAX_VALUE);
        if (Keybind.name(key) == null) {
            throw new IllegalArgumentException("Unknown key");
        }
        return key;
    }
}
