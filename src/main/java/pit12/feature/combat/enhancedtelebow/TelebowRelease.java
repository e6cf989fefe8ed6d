package pit12.feature.combat.enhancedtelebow;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemStack;

import pit12.runtime.item.PitEnchantment;
import pit12.runtime.item.PitEnchantmentReader;

/** The Telebow keep/release policy, scoped to one exact held bow. */
public final class TelebowRelease {

    private final Minecraft minecraft;

    private EntityPlayerSP player;
    private ItemStack bow;
    private boolean bypass;

    TelebowRelease(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean keepDrawing(boolean useKeyDown) {
        EntityPlayerSP current = minecraft.field_71439_g;
        ItemStack held = current.func_71011_bu();
        if (bow != null && (current != player || held != bow)) {
            reset();
        }

        if (minecraft.field_71462_r != null
                || !minecraft.field_71415_G
                || current.func_70115_ae()
                || held == null
                || held != current.func_70694_bm()
                || !(held.func_77973_b() instanceof ItemBow)) {
            reset();
            return useKeyDown;
        }

        boolean leftClick = minecraft.field_71474_y.field_74312_F.func_151468_f();
        if (useKeyDown && !leftClick && !bypass) {
            // User actually released: never grant a hidden bypass for the next hold.
            reset();
            return true;
        }
        if (bow == null && !PitEnchantmentReader.contains(held, PitEnchantment.Telebow)) {
            return useKeyDown;
        }

        player = current;
        bow = held;
        bypass |= leftClick;
        boolean sentSneak = ((TelebowPlayer) current).pit12$sentSneakState();
        if (bypass) {
            // Keep drawing while the last sent state was sneaking and the sneak key is up.
            return sentSneak && !minecraft.field_71474_y.field_74311_E.func_151470_d();
        }
        // Keep drawing until a sneak state has been sent.
        return !sentSneak;
    }

    public boolean bypassing() {
        return bypass;
    }

    public boolean allowAutoDraw(boolean useKeyDown) {
        if (bow != null
                && (player != minecraft.field_71439_g
                        || bow != player.func_70694_bm()
                        || (!player.func_71039_bw() && (!bypass || !useKeyDown)))) {
            reset();
        }
        // No draw is allowed while bypassing.
        return useKeyDown && !bypass;
    }

    /** Whether the automatic sneak applies to this player and the tracked bow. */
    public boolean shouldSneak(EntityPlayerSP current) {
        return bow != null
                && player == current
                && !bypass
                && minecraft.field_71462_r == null
                && minecraft.field_71415_G
                && bow == current.func_71011_bu()
                && bow == current.func_70694_bm();
    }

    /** Drops the state when the player changes, a screen opens or the game loses focus. */
    void clearOutsideGameplay() {
        if (bow != null
                && (player != minecraft.field_71439_g
                        || minecraft.field_71462_r != null
                        || !minecraft.field_71415_G)) {
            reset();
        }
    }

    void reset() {
        bow = null;
        player = null;
        bypass = false;
    }
}
