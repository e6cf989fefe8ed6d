// Stand-in for Minecraft 1.8.9's net.minecraft.client.settings.GameSettings: the key bindings, on their
// default keys.
package net.minecraft.client.settings;

public class GameSettings {
    /** hideGUI: F1 hides the HUD. */
    public boolean field_74319_N;
    /** thirdPersonView: 0 first person, 1 behind, 2 in front. */
    public int field_74320_O;
    public KeyBinding field_74351_w = new KeyBinding("key.forward", 17, "key.categories.movement");
    public KeyBinding field_74370_x = new KeyBinding("key.left", 30, "key.categories.movement");
    public KeyBinding field_74368_y = new KeyBinding("key.back", 31, "key.categories.movement");
    public KeyBinding field_74366_z = new KeyBinding("key.right", 32, "key.categories.movement");
    public KeyBinding field_74314_A = new KeyBinding("key.jump", 57, "key.categories.movement");
    public KeyBinding field_74311_E = new KeyBinding("key.sneak", 42, "key.categories.movement");
    public KeyBinding field_151444_V = new KeyBinding("key.sprint", 29, "key.categories.movement");
    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    /** The hotbar slots' keys, 1 to 9. */
    public KeyBinding[] field_151456_ac = new KeyBinding[9];

    public GameSettings() {
        for (int slot = 0; slot < field_151456_ac.length; slot++) {
            field_151456_ac[slot] = new KeyBinding("key.hotbar." + (slot + 1), 2 + slot, "key.categories.inventory");
        }
    }
}
