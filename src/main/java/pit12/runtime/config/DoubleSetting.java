/*
 * A decimal slider setting: coerce accepts any Number inside the inclusive minimum and maximum as
 * a double, and NaN fails the range test.
 */
package pit12.runtime.config;

public final class DoubleSetting extends NumberSetting<Double> {
    DoubleSetting(String id, String displayName, String description, double defaultValue, double minimum, double maximum,
            double step) {
        super(id, displayName, description, defaultValue, minimum, maximum, step);
    }

    @Override
    Double coerce(Object raw) {
        return number(raw, minimumValue(), maximumValue());
    }
}
