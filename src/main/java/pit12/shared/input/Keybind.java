package pit12.shared.input;

import java.util.Locale;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Key codes as Minecraft stores them: LWJGL keyboard codes, 0 for none, and mouse button n as
 * n - 100, named "BUTTON" + (n + 1) like the game's controls screen.
 */
public final class Keybind {
    private static final int MOUSE_BUTTONS = 16;

    private Keybind() {
    }

    /** True when the pressed key is the bound one; an unbound key (0) matches nothing. */
    public static boolean matches(int bound, int key) {
        return bound != 0 && bound == key;
    }

    public static boolean held(int key) {
        if (key < 0) {
            return Mouse.isButtonDown(key + 100);
        }
        return key > 0 && Keyboard.isKeyDown(key);
    }

    /** The key's name ("NONE" for 0), or null for a code no key has. */
    public static String name(int key) {
        if (key < 0) {
            return key >= -100 && key < MOUSE_BUTTONS - 100 ? "BUTTON" + (key + 101) : null;
        }
        return key < Keyboard.KEYBOARD_SIZE ? Keyboard.getKeyName(key) : null;
    }

    /** The code for a name given by {@link #name}, in any case; an unknown name throws IllegalArgumentException. */
    public static int parse(String name) {
        String upper = name.trim().toUpperCase(Locale.ROOT);
        if (upper.matches("BUTTON[0-9]{1,2}")) {
            int key = Integer.parseInt(upper.substring(6)) - 101;
            if (name(key) != null) {
                return key;
            }
        }
        int key = Keyboard.getKeyIndex(upper);
        if (key == Keyboard.KEY_NONE && !"NONE".equals(upper)) {
            throw new IllegalArgumentException("Unknown key: " + name);
        }
        return key;
    }
}
