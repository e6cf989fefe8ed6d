package pit12.runtime.config;

/** A number between a minimum and a maximum, shown as a slider with the given step. */
public abstract class NumberSetting<T extends Number> extends Setting<T> {
    private final T minimum;
    private final T maximum;
    private final T step;

    NumberSetting(String id, String displayName, String description, T defaultValue, T minimum, T maximum, T step) {
        super(id, displayName, description, defaultValue);
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
    }

    public T minimumValue() {
        return minimum;
    }

    public T maximumValue() {
        return maximum;
    }

    public T stepValue() {
        return step;
    }
}
