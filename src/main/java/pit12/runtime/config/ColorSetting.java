package pit12.runtime.config;

/** A packed ARGB colour; alpha 0 means hidden. Accepts it signed or as the unsigned 32-bit number. */
public final class ColorSetting extends Setting<Integer> {
    ColorSetting(String id, String displayName, String description, int defaultValue) {
        super(id, displayName, description, defaultValue);
    }

    @Override
    Integer coerce(Object raw) {
        return integer(raw, Integer.MIN_VALUE, 0xFFFFFFFFL);
    }
}
