/*
 * A text setting: coerce takes a String as it is and refuses numbers, booleans and null with
 * IllegalArgumentException.
 */
package pit12.runtime.config;

public final class StringSetting extends Setting<String> {
    StringSetting(String id, String displayName, String description, String defaultValue) {
        super(id, displayName, description, defaultValue);
    }

    @Override
    String coerce(Object raw) {
        if (!(raw instanceof String value)) {
            throw new IllegalArgumentException("Expected text");
        }
        return value;
    }
}
