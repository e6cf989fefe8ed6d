/*
 * An int setting limited to the values its choices carry: coerce first demands a whole number in
 * int range, then keeps it only if some choice has exactly that value.
 */
package pit12.runtime.config;

import java.util.List;

/** One of a fixed list of choices; the value is the chosen one's value. */
public final class ChoiceSetting extends Setting<Integer> {
    private final List<Choice> choices;

    ChoiceSetting(String id, String displayName, String description, int defaultValue, Choice... choices) {
        super(id, displayName, description, defaultValue);
        // List.of copies the varargs array into an unmodifiable list and throws on a null choice.
        this.choices = List.of(choices);
    }

    public List<Choice> choices() {
        return choices;
    }

    @Override
    Integer coerce(Object raw) {
        // The full int range only rules out non-numbers and fractions, so 2.0 becomes 2 and is
        // looked up, while 2.5 is refused before any choice is checked.
        int value = integer(raw, Integer.MIN_VALUE, Integer.MAX_VALUE);
        for (Choice choice : choices) {
            if (choice.value() == value) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown choice");
    }

    public static final class Choice {
        private final int value;
        private final String displayName;

        public Choice(int value, String displayName) {
            this.value = value;
            this.displayName = displayName;
        }

        public int value() {
            return value;
        }

        public String displayName() {
            return displayName;
        }
    }
}
