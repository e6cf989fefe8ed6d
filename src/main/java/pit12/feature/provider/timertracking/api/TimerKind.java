/*
 * Names four timer kinds, each with a colour prefix and its own four-bit field in a packed int
 * selection, taken from ordinal times 4. For VENOM_WEARER the shift is 4, so select(3) gives 0x30
 * and groups(0x30) gives 3. Callers must pass groups from 0 to 15, because select does not mask
 * and larger values spill into the next kind's field.
 */
package pit12.feature.provider.timertracking.api;

public enum TimerKind {
    PIN("§e"),
    VENOM_WEARER("§d"),
    VENOM_TARGET("§d"),
    JUMP_BOOST("§a");

    public final String color;
    // Each kind owns four bits of a selection.
    private final int shift;

    TimerKind(String color) {
        this.color = color;
        this.shift = ordinal() * 4;
    }

    public int select(int groups) {
        return groups << shift;
    }

    public int groups(int selection) {
        return (selection >>> shift) & 0xF;
    }
}
