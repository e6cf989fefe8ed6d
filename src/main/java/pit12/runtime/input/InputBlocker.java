package pit12.runtime.input;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.util.MovementInput;

import pit12.shared.input.Keybind;

/**
 * Offers each key event to the handlers and holds the input locks. While any owner holds a lock,
 * key presses are kept from the game and its actions are blocked. A release always reaches the
 * game, so no key stays held there. Held keys are let go of when the first lock is taken and
 * pressed again if the last lock resumes input.
 */
public final class InputBlocker {
    private final Minecraft minecraft;
    private final CopyOnWriteArrayList<InputHandler> handlers = new CopyOnWriteArrayList<>();
    private final Set<Object> owners = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Keys held since the first lock, which a resume presses again. */
    private final Set<Integer> heldKeys = new HashSet<>();
    private EntityPlayerSP pausedSprint;

    public InputBlocker(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Whether the key or mouse button is down, even when the game was kept from seeing it. */
    public static boolean held(int key) {
        return Keybind.held(key);
    }

    public void addHandler(InputHandler handler) {
        handlers.addIfAbsent(handler);
    }

    public void removeHandler(InputHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Offers a key event to the handlers in turn until one handles it. Returns true when the game
     * must not see it: a press of a key a handler consumes or handled, or any press under a lock.
     */
    public boolean offer(int key, boolean pressed, boolean repeat) {
        boolean consumed = false;
        for (InputHandler handler : handlers) {
            consumed |= handler.consumesKey(key);
            if (handler.key(key, pressed, repeat)) {
                consumed = true;
                break;
            }
        }
        if (locked()) {
            if (!pressed) heldKeys.remove(key);
            else if (!consumed) heldKeys.add(key);
        }
        return pressed && (consumed || locked());
    }

    public boolean locked() {
        return !owners.isEmpty();
    }

    /** True while an owner other than this one holds a lock. */
    public boolean blockedFor(Object owner) {
        return owners.size() > (owners.contains(owner) ? 1 : 0);
    }

    public boolean blocksActions() {
        return locked();
    }

    /** The first lock lets go of the held keys, stops movement and pauses a double-tap sprint. */
    public void lock(Object owner) {
        if (!owners.add(owner) || owners.size() > 1) return;
        EntityPlayerSP player = minecraft.field_71439_g;
        if (player == null) return;
        for (KeyBinding key : keys()) {
            if (key.func_151470_d()) heldKeys.add(key.func_151463_i());
        }
        clearMovement(player);
        if (player instanceof SprintInputBinding && ((SprintInputBinding) player).pit12$pauseDoubleTapSprint()) {
            pausedSprint = player;
        }
    }

    /**
     * Releases the owner's lock; unlocking without a lock does nothing. When the last lock goes and
     * resume is set, the keys still held press again and a paused double-tap sprint resumes.
     */
    public void unlock(Object owner, boolean resume) {
        if (!owners.remove(owner) || !owners.isEmpty()) return;
        EntityPlayerSP sprinter = pausedSprint;
        pausedSprint = null;
        if (resume) {
            for (int key : heldKeys) KeyBinding.func_74510_a(key, true);
            if (sprinter != null) {
                ((SprintInputBinding) sprinter).pit12$resumeDoubleTapSprint();
                sprinter.func_70031_b(true);
            }
        }
        heldKeys.clear();
    }

    /** Lets go of the movement, attack and use keys and zeroes the player's movement input. */
    public void clearMovement(EntityPlayerSP player) {
        for (KeyBinding key : keys()) KeyBinding.func_74510_a(key.func_151463_i(), false);
        MovementInput movement = player.field_71158_b;
        movement.field_78902_a = 0.0F;
        movement.field_78900_b = 0.0F;
        movement.field_78901_c = false;
        movement.field_78899_d = false;
    }

    private KeyBinding[] keys() {
        GameSettings settings = minecraft.field_71474_y;
        return new KeyBinding[] {settings.field_74351_w, settings.field_74370_x, settings.field_74368_y, settings.field_74366_z,
                settings.field_74314_A, settings.field_74311_E, settings.field_151444_V, settings.field_74312_F, settings.field_74313_G};
    }
}
