package pit12.runtime.config;

/**
 * One value of a feature config. set takes any value the web UI or a profile decodes (a Boolean, a
 * Number, a String) and turns it into T, or throws IllegalArgumentException for a wrong type or an
 * out-of-range value; a change reaches the catalog's listeners.
 */
public abstract class Setting<T> {
    private final String id;
    private final String displayName;
    private final String description;
    private final T defaultValue;
    private volatile T value;
    FeatureConfig feature;

    Setting(String id, String displayName, String description, T defaultValue) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public String description() {
        return description;
    }

    public T get() {
        return value;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public void set(T value) {
        if (assign(value)) {
            feature.changed(id);
        }
    }

    /** Stores the coerced value without telling anyone; true when it differs from the old one. */
    boolean assign(Object raw) {
        T next = coerce(raw);
        if (next.equals(value)) {
            return false;
        }
        value = next;
        return true;
    }

    /** The value as a T, or IllegalArgumentException; null is a wrong type. */
    abstract T coerce(Object raw);

    static double number(Object raw, double minimum, double maximum) {
        if (!(raw instanceof Number number)) {
            throw new IllegalArgumentException("Expected a number");
        }
        double value = number.doubleValue();
        if (!(value >= minimum && value <= maximum)) {
            throw new IllegalArgumentException("Value out of range");
        }
        return value;
    }

    static int integer(Object raw, double minimum, double maximum) {
        double value = number(raw, minimum, maximum);
        if (value != Math.rint(value)) {
            throw new IllegalArgumentException("Expected a whole number");
        }
        return (int) (long) value;
    }
}
