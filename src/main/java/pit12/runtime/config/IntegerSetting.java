/*
 * A whole-number slider: coerce takes a Number within the inclusive bounds with no fraction, so on
 * an x offset ranging 0 to 2000, 3.0 gives 3 while 3.5 or 2001 is refused.
 */
package pit12.runtime.config;

public final class IntegerSetting extends NumberSetting<Integer> {
    IntegerSetting(String id, String displayName, String description, int defaultValue, int minimum, int maximum, int step) {
        super(id, displayName, description, defaultValue, minimum, maximum, step);
    }

    public int minimum() {
        return minimumValue();
    }

    public int maximum() {
        return maximumValue();
    }

    @Override
    Integer coerce(Object raw) {
        return integer(raw, minimum(), maximum());
    }
}
