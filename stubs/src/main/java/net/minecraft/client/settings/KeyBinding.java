// Stand-in for Minecraft 1.8.9's net.minecraft.client.settings.KeyBinding: a key's pressed state and press
// count. setKeyBindState and onTick carry their MCP names too: runTick calls them there, where mixins hook;
// so does isKeyDown, read where mixins hook in runTick and the local player's tick.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding {
    private static final List<KeyBinding> ALL = new ArrayList<>();

    private final int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyCode = keyCode;
        ALL.add(this);
    }

    public static void setKeyBindState(int keyCode, boolean pressed) {
        func_74510_a(keyCode, pressed);
    }

    public static void func_74510_a(int keyCode, boolean pressed) {
        for (KeyBinding key : ALL) {
            if (key.keyCode == keyCode) {
                key.pressed = pressed;
            }
        }
    }

    public static void onTick(int keyCode) {
        func_74507_a(keyCode);
    }

    public static void func_74507_a(int keyCode) {
        for (KeyBinding key : ALL) {
            if (key.keyCode == keyCode) {
                key.pressTime++;
            }
        }
    }

    public int func_151463_i() {
        return keyCode;
    }

    /** isPressed: takes one counted press. */
    public boolean func_151468_f() {
        if (pressTime == 0) {
            return false;
        }
        pressTime--;
        return true;
    }

    public boolean func_151470_d() {
        return pressed;
    }

    public boolean isKeyDown() {
        return func_151470_d();
    }
}
