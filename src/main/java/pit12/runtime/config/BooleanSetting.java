/*
 * A true/false setting: coerce passes a Boolean through as it is and refuses anything else, null
 * included, with IllegalArgumentException.
 */
package pit12.runtime.config;

public final class BooleanSetting extends Setting<Boolean> {
    BooleanSetting(String id, String displayName, String description, boolean defaultValue) {
        super(id, displayName, description, defaultValue);
    }

    @Override
    Boolean coerce(Object raw) {
        if (!(raw instanceof Boolean value)) {
            throw new IllegalArgumentException("Expected a boolean");
        }
        return value;
    }
}
