/*
 * Checks InputBlocker and the mixins that consult it, without a running game. BoundMinecraft is a
 * Minecraft that keeps the blocker handed to its binding method, and SprintingPlayer counts
 * resumes of double-tap sprint. call() invokes a mixin's private handler by name through
 * reflection. The tests cover keys consumed through a handler, lock ownership with held keys and
 * sprint resumed on the last unlock, and the controller's attack, use and window-click paths while
 * locked.
 */
package pit12.runtime.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pit12.platform.mixin.input.MinecraftMixin;
import pit12.platform.mixin.input.PlayerControllerMPMixin;

class InputBlockerTest {
    private final BoundMinecraft minecraft = new BoundMinecraft();
    private final InputBlocker blocker = new InputBlocker(minecraft);
    /**
     * Key codes are read from the forward and left bindings, so the tests follow whatever codes
     * those bindings hold.
     */
    private final GameSettings keys = minecraft.field_71474_y;

    @Test
    void keepsAConsumedKeysPressesFromTheGame() {
        List<String> events = new ArrayList<>();
        blocker.addHandler(new InputHandler() {
            @Override
            public boolean consumesKey(int key) {
                // Consumes only the forward key; key() returns false and only records each offer
                // it sees.
                return key == keys.field_74351_w.func_151463_i();
            }

            @Override
            public boolean key(int key, boolean pressed, boolean repeat) {
                events.add(key + " " + pressed + " " + repeat);
                return false;
            }
        });
        // An empty anonymous subclass makes the mixin constructible; binding it with the blocker
        // lets pit12$offerKey reach it.
        MinecraftMixin hook = new MinecraftMixin() { };
        hook.pit12$bindInput(blocker, new InputTicks());
        int forward = keys.field_74351_w.func_151463_i();
        int left = keys.field_74370_x.func_151463_i();
        call(hook, "pit12$offerKey", forward, true);
        call(hook, "pit12$offerKey", left, true);
        // The consumed forward press is kept from its binding, while the left press passes
        // through.
        assertFalse(keys.field_74351_w.func_151470_d());
        assertTrue(keys.field_74370_x.func_151470_d());
        // A repeat reaches the handler as one and is kept too; a release always reaches the game.
        assertTrue(blocker.offer(forward, true, true));
        // offer returns true when the press is kept from the game and false here for the release.
        assertFalse(blocker.offer(forward, false, false));
        assertEquals(List.of(forward + " true false", left + " true false", forward + " true true", forward + " false false"), events);
    }

    @Test
    void locksUntilTheLastOwnerUnlocksAndResumesOnlyWhenAsked() {
        SprintingPlayer player = new SprintingPlayer();
        minecraft.field_71439_g = player;
        Object macro = new Object();
        Object other = new Object();
        // Forward is held and forward movement is 1.0 before locking, so the lock's clearing
        // effect is visible.
        KeyBinding.func_74510_a(keys.field_74351_w.func_151463_i(), true);
        player.field_71158_b.field_78900_b = 1.0F;

        blocker.lock(macro);
        blocker.lock(other);
        // Locking clears the held forward key and sets the movement input to 0.
        assertFalse(keys.field_74351_w.func_151470_d());
        assertEquals(0.0F, player.field_71158_b.field_78900_b);
        // While locked, a press of left, which no handler consumes, is kept from the game too;
        // unlocking later restores it.
        assertTrue(blocker.offer(keys.field_74370_x.func_151463_i(), true, false));
        // macro's unlock leaves the lock held by other. blockedFor is then true for macro and
        // false for other, and sprint is not yet resumed.
        blocker.unlock(macro, true);
        assertTrue(blocker.locked());
        assertTrue(blocker.blockedFor(macro));
        assertFalse(blocker.blockedFor(other));
        assertEquals(0, player.resumes);
        // The last unlock with true resumes sprint once and re-presses forward, held before the
        // lock, and left, pressed during it.
        blocker.unlock(other, true);
        assertFalse(blocker.locked());
        assertEquals(1, player.resumes);
        assertTrue(player.func_70051_ag());
        assertTrue(keys.field_74351_w.func_151470_d());
        assertTrue(keys.field_74370_x.func_151470_d());

        // Unlocking with false as the last owner leaves forward released and does not resume
        // sprint. The further unlock(macro, true), with no lock held, changes nothing, so resumes
        // stays 1.
        blocker.lock(macro);
        blocker.unlock(macro, false);
        blocker.unlock(macro, true);
        assertEquals(1, player.resumes);
        assertFalse(keys.field_74351_w.func_151470_d());
    }

    @Test
    void blocksTheGamesActionsWhileLocked() throws Exception {
        PlayerControllerMPMixin controller = new PlayerControllerMPMixin() { };
        // The mixin's field is filled with minecraft by reflection, and minecraft.blocker is set
        // directly, so the handlers find this test's blocker.
        Field field = PlayerControllerMPMixin.class.getDeclaredField("field_78776_a");
        field.setAccessible(true);
        field.set(controller, minecraft);
        minecraft.blocker = blocker;
        CallbackInfoReturnable<Boolean> use = new CallbackInfoReturnable<>("sendUseItem", true);
        // Unlocked, the use callback is not cancelled.
        call(controller, "pit12$blockInteractions", use);
        assertFalse(use.isCancelled());

        blocker.lock(this);
        CallbackInfo attack = new CallbackInfo("attackEntity", true);
        call(controller, "pit12$blockAttack", attack);
        call(controller, "pit12$blockInteractions", use);
        CallbackInfoReturnable<Object> click = new CallbackInfoReturnable<>("windowClick", true, new Object());
        call(controller, "pit12$blockInventoryClicks", click);
        assertTrue(attack.isCancelled());
        // While locked, use gets false as its return value, and the window click is cancelled with
        // a null return value.
        assertEquals(false, use.getReturnValue());
        assertTrue(click.isCancelled());
        assertNull(click.getReturnValue());
    }

    private static void call(Object target, String name, Object... arguments) {
        try {
            // target is an anonymous subclass, so the mixin's own methods sit on its superclass.
            // The first method with the name is invoked and overloads are not told apart; an
            // unmatched name fails the test.
            for (Method method : target.getClass().getSuperclass().getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    method.invoke(target, arguments);
                    return;
                }
            }
        } catch (ReflectiveOperationException failure) {
            throw new AssertionError(failure);
        }
        throw new AssertionError(name);
    }

    private static final class BoundMinecraft extends Minecraft implements InputBlockBinding {
        InputBlocker blocker;

        BoundMinecraft() {
            super(new File("."));
        }

        @Override
        public InputBlocker pit12$inputBlocker() {
            return blocker;
        }

        @Override
        public void pit12$bindInput(InputBlocker blocker, InputTicks ticks) {
            this.blocker = blocker;
        }
    }

    private static final class SprintingPlayer extends EntityPlayerSP implements SprintInputBinding {
        int resumes;

        SprintingPlayer() {
            // Each SprintingPlayer gets its own new world and connection.
            super(new WorldClient(), new GameProfile(UUID.randomUUID(), "Player"), new NetHandlerPlayClient());
        }

        @Override
        public boolean pit12$pauseDoubleTapSprint() {
            // Pausing always reports true and resuming always reports false, so only the resume
            // count varies.
            return true;
        }

        @Override
        public void pit12$resumeDoubleTapSprint() {
            resumes++;
        }

        @Override
        public boolean pit12$resumingDoubleTapSprint() {
            return false;
        }
    }
}
