/*
 * Tracks two things per player: a held Jump Boost IV potion, to decide when it was drunk and start
 * a 30-second timer through triggered, and an optional low-jump check that calls removed when an
 * unobstructed jump falls short. State lives in two UUID-keyed maps. tick feeds them for the local
 * player, equipment callbacks and refreshAudience feed them for remote players, and drink, sound
 * and observeJump are called from outside. active(true) must come first; it binds the current
 * connection and rebinds on every session change, clearing both maps and running resetTimers each
 * time.
 */
package pit12.feature.provider.timertracking;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemPotion;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.AxisAlignedBB;

import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.player.PlayerEquipmentAccess;
import pit12.runtime.player.PlayerEquipmentListener;
import pit12.runtime.session.ClientSession;
import pit12.shared.entity.HurtTimeAccess;
import pit12.shared.entity.PlayerPositions;

/** Jump Boost timer state, effect events, and low-jump timeout detection. */
public final class JumpBoostTracker implements PlayerEquipmentListener {
    /**
     * Timer length; a trigger sets the end to now plus this, so observeJump recovers the start as
     * until minus this value.
     */
    private static final long DURATION_NANOS = 30_000_000_000L;
    private final Minecraft minecraft;
    private final TimerTrackingConfig settings;
    private final ClientSession session;
    private final PlayerEntityTracker players;
    private final PlayerEquipmentAccess equipment;
    /**
     * Per-player test of whether this player's timer is wanted; entries for players failing it are
     * dropped unless remote sound matching still needs them.
     */
    private final Predicate<EntityPlayer> interested;
    /**
     * Whether remote players are tracked at all; drives the equipment listener and the sound path.
     */
    private final BooleanSupplier remoteInterest;
    /**
     * Mirrors whether this is registered with equipment, so refreshAudience only adds or removes
     * on a change.
     */
    private boolean listeningEquipment;
    private final BiConsumer<EntityPlayer, Long> triggered;
    private final Consumer<EntityPlayer> removed;
    private final Runnable resetTimers;
    private final Runnable sessionChanged = this::onSessionChanged;
    /**
     * Potions seen in each player's hand, keyed by UUID; a new stack replaces the entry.
     */
    private final Map<UUID, HeldPotion> heldPotions = new HashMap<>();
    /**
     * Active low-jump checks keyed by UUID; cleared on timeout, low jump, removal or reset.
     */
    private final Map<UUID, Jump> jumps = new HashMap<>();
    /**
     * Connection currently holding this tracker, kept so unbind can detach it later.
     */
    private NetHandlerPlayClient boundConnection;

    JumpBoostTracker(Minecraft minecraft, TimerTrackingConfig settings, ClientSession session,
                     PlayerEntityTracker players, PlayerEquipmentAccess equipment,
                     Predicate<EntityPlayer> interested, BooleanSupplier remoteInterest,
                     BiConsumer<EntityPlayer, Long> triggered, Consumer<EntityPlayer> removed,
                     Runnable resetTimers) {
        this.minecraft = minecraft;
        this.settings = settings;
        this.session = session;
        this.players = players;
        this.equipment = equipment;
        this.interested = interested;
        this.remoteInterest = remoteInterest;
        this.triggered = triggered;
        this.removed = removed;
        this.resetTimers = resetTimers;
    }

    /**
     * Turning off undoes every registration and clears state through onPlayerEquipmentReset;
     * turning on runs onSessionChanged at once so the current connection is bound without waiting
     * for a session event.
     */
    void active(boolean active) {
        if (active) {
            session.addListener(sessionChanged);
            onSessionChanged();
        } else {
            equipment.removeListener(this);
            listeningEquipment = false;
            session.removeListener(sessionChanged);
            unbind();
            onPlayerEquipmentReset();
        }
    }

    /**
     * Detaches the old connection and clears all state before binding the new one, so no entries
     * from a previous session survive; connections not implementing JumpBoostPacketBinding stay
     * unbound.
     */
    private void onSessionChanged() {
        unbind();
        onPlayerEquipmentReset();
        NetHandlerPlayClient connection = session.connection();
        if (connection instanceof JumpBoostPacketBinding) {
            ((JumpBoostPacketBinding) connection).bindJumpBoostTracker(this);
            boundConnection = connection;
        }
        refreshAudience();
    }

    /** Adds or removes remote-player retention after remote visibility changes. */
    void refreshAudience() {
        boolean remote = remoteInterest.getAsBoolean();
        if (listeningEquipment != remote) {
            listeningEquipment = remote;
            if (remote) {
                equipment.addListener(this);
            } else {
                equipment.removeListener(this);
            }
        }
        // Held potions survive for uninterested players only while remote tracking and sound mode
        // are both on, since sound picks among every holder in heldPotions.
        heldPotions.values().removeIf(potion -> !interested.test(potion.player)
                && (!remote || !settings.jumpBoostSoundRequired.get()));
        jumps.values().removeIf(jump -> !interested.test(jump.player));
        // Scans every player in the world so potions already held are picked up without waiting
        // for an equipment event.
        if (remote && session.world() != null) {
            for (EntityPlayer player : session.world().field_73010_i) observe(player);
        }
    }

    /**
     * Binds null on the old connection so it no longer holds this tracker.
     */
    private void unbind() {
        if (boundConnection instanceof JumpBoostPacketBinding) {
            ((JumpBoostPacketBinding) boundConnection).bindJumpBoostTracker(null);
        }
        boundConnection = null;
    }

    @Override
    public void onPlayerEquipmentReceived(UUID playerId, ItemStack hand) {
        // Ignores events for players that are not loaded.
        EntityPlayer player = players.loadedPlayer(playerId);
        if (player != null) observe(player);
    }

    @Override
    public void onPlayerEquipmentChanged(UUID playerId, int changedSlots, long revision) {
        // Only the held item matters here.
        if ((changedSlots & 1) == 0) return;
        EntityPlayer player = players.loadedPlayer(playerId);
        if (player != null) observe(player);
    }

    @Override
    public void onPlayerEquipmentRemoved(UUID playerId) {
        // Forgets both potion and jump state for the removed player.
        heldPotions.remove(playerId);
        jumps.remove(playerId);
    }

    @Override
    public void onPlayerEquipmentReset() {
        // Clears potions and jump checks, then runs resetTimers so the owner's timers are wiped
        // along with them.
        heldPotions.clear();
        resetJumpChecks();
        resetTimers.run();
    }

    /**
     * The local player is sampled here every tick, with impulse false, while remote players come
     * through the callbacks; entries failing func_70089_S and expired jump checks are pruned.
     */
    void tick() {
        if (minecraft.field_71439_g != null) {
            observe(minecraft.field_71439_g);
            observeJump(minecraft.field_71439_g, false);
        }
        heldPotions.values().removeIf(potion -> !potion.player.func_70089_S());
        if (!jumps.isEmpty()) {
            long now = System.nanoTime();
            // A check ends at until even when no low jump was seen; the timer itself is not
            // touched here.
            jumps.values().removeIf(jump -> now >= jump.until || !jump.player.func_70089_S());
        }
    }

    /** Starts low-jump checks for a player until the given time. */
    void trackJumps(EntityPlayer player, long until) {
        // Does nothing when the reset-on-low-jump setting is off; a new call for the same UUID
        // replaces the old check and its starting sample.
        if (settings.jumpBoostResetOnLowJump.get())
            jumps.put(player.func_110124_au(), new Jump(player, until, player == minecraft.field_71439_g));
    }

    /** Stops Jump Boost low-jump validation. */
    void resetJumpChecks() {
        jumps.clear();
    }

    /** Returns whether Jump Boost low-jump validation is currently active. */
    public boolean checkingJumps() {
        return !jumps.isEmpty();
    }

    /** Returns whether remote players are still being validated for Jump Boost. */
    public boolean checkingRemoteJumps() {
        return remoteInterest.getAsBoolean() && !jumps.isEmpty();
    }

    /** Checks one player's movement against the tracked Jump Boost jump. */
    public void observeJump(EntityPlayer player, boolean impulse) {
        if (jumps.isEmpty()) return;
        UUID playerId = player.func_110124_au();
        Jump jump = jumps.get(playerId);
        // The player object must be the one the check was made for, so a different entity with the
        // same UUID is ignored.
        if (jump == null || jump.player != player) return;
        boolean local = player == minecraft.field_71439_g;
        // The local player uses its own coordinates; others use the fixed-point fields divided by
        // 32.
        double x = local ? player.field_70165_t : player.field_70118_ct / 32D;
        double y = local ? player.field_70163_u : player.field_70117_cu / 32D;
        double z = local ? player.field_70161_v : player.field_70116_cv / 32D;
        double dx = x - jump.x, dy = y - jump.y, dz = z - jump.z;
        // Any outside movement cancels the current jump: an impulse, more than 4 blocks moved
        // since the last sample (squared distance over 16), a positive real hurt time, or any of
        // the listed state checks; the sample is still updated below.
        if (impulse || dx * dx + dy * dy + dz * dz > 16D || ((HurtTimeAccess) player).pit12$realHurtTime() > 0
                || player.func_70115_ae() || player.field_71075_bZ.field_75100_b
                || player.func_70090_H() || player.func_180799_ab() || player.func_70617_f_()) {
            jump.jumping = false;
        } else {
            // A jump starts when the last sample was grounded, this one is not, and y rose more
            // than 0.1 above it; startY keeps the pre-jump height.
            if (jump.grounded && !player.field_70122_E && y > jump.y + 0.1D) {
                jump.startY = jump.y;
                // Only jumps after the grace period are judged: the start is until minus 30 s, and
                // grace doubles for the local player, so 250 ms becomes 500 ms locally and stays
                // 250 ms remotely.
                jump.jumping = System.nanoTime() >= jump.until - DURATION_NANOS
                        + settings.jumpBoostGrace.get() * (local ? 2_000_000L : 1_000_000L);
            }
            // Reaching 3.9 blocks above startY passes, ending judgement of this jump.
            if (jump.jumping && y - jump.startY >= 3.9D) jump.jumping = false;
            if (jump.jumping) {
                // The box spans the horizontal sweep between samples, widened by half the player's
                // width, from just under the head's lowest position up to startY plus 4.15 plus
                // the height, the room a full jump would need.
                double halfWidth = player.field_70130_N / 2D;
                AxisAlignedBB headroom = new AxisAlignedBB(Math.min(jump.x, x) - halfWidth,
                        Math.min(jump.y, y) + player.field_70131_O - 0.0625D,
                        Math.min(jump.z, z) - halfWidth, Math.max(jump.x, x) + halfWidth,
                        jump.startY + 4.15D + player.field_70131_O, Math.max(jump.z, z) + halfWidth);
                // Any collision box in that space means a ceiling could have cut the jump short,
                // so it is not judged.
                if (!player.field_70170_p.func_72945_a(player, headroom).isEmpty()) {
                    jump.jumping = false;
                } else if (player.field_70122_E || y < jump.y) {
                    jumps.remove(playerId);
                    removed.accept(player);
                    return;
                }
            }
        }
        // Stores this sample for the next call's comparisons.
        jump.x = x;
        jump.y = y;
        jump.z = z;
        jump.grounded = player.field_70122_E;
    }

    /** Tracks a held Jump Boost IV potion and reports when it has been drunk. */
    private void observe(EntityPlayer player) {
        UUID playerId = player.func_110124_au();
        // Potions are kept for interested players, or for anyone while remote tracking and sound
        // mode are both on.
        if (!player.func_70089_S() || (!interested.test(player)
                && (!remoteInterest.getAsBoolean() || !settings.jumpBoostSoundRequired.get()))) {
            heldPotions.remove(playerId);
            return;
        }
        ItemStack stack = player.func_70694_bm();
        HeldPotion previous = heldPotions.get(playerId);
        // An unchanged stack on the same entity leaves the entry and its heldSince untouched.
        if (previous != null && previous.player == player
                && ItemStack.func_77989_b(previous.stack, stack)) return;
        long now = System.nanoTime();
        // Any change ends the old entry; if the hand now holds field_151069_bo, the potion counts
        // as drunk when the mode's test passes.
        if (previous != null) {
            heldPotions.remove(playerId);
            if (previous.player == player && stack != null && stack.func_77973_b() == Items.field_151069_bo) {
                // Sound mode needs a drink sound within 500 ms; otherwise the potion must have
                // been held at least func_77988_m ticks at 50 ms each, so a value of 32 needs 1.6
                // s.
                boolean drained = settings.jumpBoostSoundRequired.get()
                        ? previous.lastDrinkSound != 0L && now - previous.lastDrinkSound <= 500_000_000L
                        : now - previous.heldSince >= previous.stack.func_77988_m() * 50_000_000L;
                if (drained) triggered.accept(player, now + DURATION_NANOS);
            }
        }
        // Only a field_151068_bn stack whose damage value fails func_77831_g is considered.
        if (stack == null || stack.func_77973_b() != Items.field_151068_bn
                || ItemPotion.func_77831_g(stack.func_77960_j())) return;
        List<PotionEffect> effects = Items.field_151068_bn.func_77832_l(stack);
        if (effects == null) return;
        for (int i = 0, n = effects.size(); i < n; i++) {
            PotionEffect effect = effects.get(i);
            // Amplifier 3 is level IV; the first matching effect records the potion with heldSince
            // set to now.
            if (effect.func_76456_a() == Potion.field_76430_j.field_76415_H && effect.func_76458_c() == 3) {
                heldPotions.put(playerId, new HeldPotion(player, stack, now));
                break;
            }
        }
    }

    /** Marks a drink for the player's held potion. */
    void drink(EntityPlayer player) {
        // Refreshes the entry first so the stamp lands on the potion currently held.
        observe(player);
        HeldPotion potion = heldPotions.get(player.func_110124_au());
        if (potion != null) potion.lastDrinkSound = System.nanoTime();
    }

    /** Attributes a drinking sound to the single closest player holding a tracked potion. */
    public void sound(double x, double y, double z) {
        // Runs only when remote tracking and sound mode are both on and some potion is held.
        if (!remoteInterest.getAsBoolean() || !settings.jumpBoostSoundRequired.get()
                || heldPotions.isEmpty()) return;
        HeldPotion best = null;
        // Candidates must be under squared distance 4, that is 2 blocks.
        double bestDistance = 4D;
        for (HeldPotion potion : heldPotions.values()) {
            EntityPlayer player = potion.player;
            if (!player.func_70089_S()) continue;
            double distance = PlayerPositions.serverDistanceSquared(player,
                    minecraft.field_71439_g, x, y, z);
            if (distance < bestDistance) {
                best = potion;
                bestDistance = distance;
            } else if (distance == bestDistance) {
                best = null;
            }
        }
        if (best != null) best.lastDrinkSound = System.nanoTime();
    }

    /**
     * One tracked potion; lastDrinkSound stays 0 until a sound or drink is attributed, which the
     * drained test treats as no sound.
     */
    private static final class HeldPotion {
        final EntityPlayer player;
        final ItemStack stack;
        final long heldSince;
        long lastDrinkSound;

        HeldPotion(EntityPlayer player, ItemStack stack, long heldSince) {
            this.player = player;
            this.stack = stack.func_77946_l();
            this.heldSince = heldSince;
        }
    }

    private static final class Jump {
        final EntityPlayer player;
        final long until;
        double x, y, z, startY;
        boolean grounded, jumping;

        /**
         * The first sample is taken at creation, with the same local-versus-remote position rule
         * as observeJump.
         */
        Jump(EntityPlayer player, long until, boolean local) {
            this.player = player;
            this.until = until;
            x = local ? player.field_70165_t : player.field_70118_ct / 32D;
            y = local ? player.field_70163_u : player.field_70117_cu / 32D;
            z = local ? player.field_70161_v : player.field_70116_cv / 32D;
            grounded = player.field_70122_E;
        }
    }
}
