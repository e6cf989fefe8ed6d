/*
 * Keeps one Combo per player seen wearing Combo Venom leggings, keyed by UUID, and calls the
 * triggered callback with wearer and target each time one wearer's third counted hit in a row
 * lands on the same target. active(true) subscribes to equipment and session changes, and each
 * session change rebinds the tracker to the current connection so the packet hooks can call
 * rotation, swing and hurt. attack covers the local player instead. swing stores a reach-long ray
 * from the wearer's eye, and hurt credits the hurt player to exactly one wearer whose recent swing
 * fits. tick and the equipment callbacks prune the map so it holds only loaded, current wearers.
 */
package pit12.feature.provider.timertracking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;

import pit12.runtime.item.PitEnchantment;
import pit12.runtime.item.PitEnchantmentReader;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.player.PlayerEquipmentAccess;
import pit12.runtime.player.PlayerEquipmentListener;
import pit12.runtime.player.PlayerEquipmentSnapshot;
import pit12.runtime.session.ClientSession;

// Tracks Combo Venom wearers from their swing to the hurt they cause, and reports
// the wearer and target once three hits on the same target have been counted.
public final class VenomTracker implements PlayerEquipmentListener {

    private final Minecraft minecraft;
    private final TimerTrackingConfig settings;
    private final ClientSession session;
    private final PlayerEntityTracker players;
    private final PlayerEquipmentAccess equipment;
    private final BiConsumer<EntityPlayer, EntityPlayer> triggered;
    private final Runnable resetTimers;
    /**
     * Held in a field so removeListener gets the same object that addListener got; writing
     * this::onSessionChanged again would build a new, unequal instance.
     */
    private final Runnable sessionChanged = this::onSessionChanged;
    /**
     * One entry per current wearer; while it is empty, trackingHits is false and the packet hooks
     * skip all venom work.
     */
    private final Map<UUID, Combo> wearers = new HashMap<>();
    /**
     * Remembers which connection was bound so it can be unbound after the session has already
     * moved to a new one.
     */
    private NetHandlerPlayClient boundConnection;

    VenomTracker(Minecraft minecraft, TimerTrackingConfig settings, ClientSession session,
                 PlayerEntityTracker players, PlayerEquipmentAccess equipment,
                 BiConsumer<EntityPlayer, EntityPlayer> triggered, Runnable resetTimers) {
        this.minecraft = minecraft;
        this.settings = settings;
        this.session = session;
        this.players = players;
        this.equipment = equipment;
        this.triggered = triggered;
        this.resetTimers = resetTimers;
    }

    /**
     * Enabling runs onSessionChanged at once, so wearers already in the world are found without
     * waiting for an equipment event.
     */
    void active(boolean active) {
        if (active) {
            equipment.addListener(this);
            session.addListener(sessionChanged);
            onSessionChanged();
        } else {
            equipment.removeListener(this);
            session.removeListener(sessionChanged);
            unbind();
            wearers.clear();
            resetTimers.run();
        }
    }

    /**
     * Unbinds first so the old connection stops forwarding, then drops every Combo because those
     * entities belong to the previous world before scanning the new one.
     */
    private void onSessionChanged() {
        unbind();
        wearers.clear();
        resetTimers.run();
        NetHandlerPlayClient connection = session.connection();
        // A connection that does not implement VenomPacketBinding is left unbound, so
        // boundConnection stays null and no packets reach this tracker.
        if (connection instanceof VenomPacketBinding) {
            ((VenomPacketBinding) connection).bindVenomTracker(this);
            boundConnection = connection;
        }
        if (session.world() != null) {
            for (EntityPlayer player : session.world().field_73010_i) {
                observe(player, PitEnchantmentReader.contains(
                        player.func_82169_q(1), PitEnchantment.Combo_Venom));
            }
        }
    }

    private void unbind() {
        if (boundConnection instanceof VenomPacketBinding) {
            ((VenomPacketBinding) boundConnection).bindVenomTracker(null);
        }
        boundConnection = null;
    }

    // Only changes to the leggings slot (bit 2) matter here.
    @Override
    public void onPlayerEquipmentChanged(UUID playerId, int changedSlots, long revision) {
        // changedSlots is a bitmask, for example 6 & 2 = 2 goes on while 4 & 2 = 0 returns.
        if ((changedSlots & 2) == 0) {
            return;
        }
        EntityPlayer player = players.loadedPlayer(playerId);
        PlayerEquipmentSnapshot snapshot = equipment.loadedEquipment(playerId);
        // If either is not loaded, any existing entry is left as it is.
        if (player == null || snapshot == null) {
            return;
        }
        observe(player, snapshot.leggingsEnchantments().contains(PitEnchantment.Combo_Venom));
    }

    @Override
    public void onPlayerEquipmentRemoved(UUID playerId) {
        wearers.remove(playerId);
    }

    @Override
    public void onPlayerEquipmentReset() {
        wearers.clear();
    }

    /**
     * Adds or keeps a Combo only when the player has venom and func_70089_S is true; otherwise the
     * entry is removed.
     */
    private void observe(EntityPlayer player, boolean venom) {
        UUID playerId = player.func_110124_au();
        if (venom && player.func_70089_S()) {
            Combo previous = wearers.get(playerId);
            // Compared by reference, so a matching entry keeps its hit count, while a new entity
            // object for the same UUID gets a fresh Combo with zero hits.
            if (previous == null || previous.player != player) {
                wearers.put(playerId, new Combo(player));
            }
        } else {
            wearers.remove(playerId);
        }
    }

    /**
     * Reads the local player's armour directly rather than from an equipment snapshot.
     */
    private void observeLocal() {
        EntityPlayer player = minecraft.field_71439_g;
        if (player != null) {
            observe(player, PitEnchantmentReader.contains(
                    player.func_82169_q(1), PitEnchantment.Combo_Venom));
        }
    }

    public boolean trackingHits() {
        return !wearers.isEmpty();
    }

    // Packet angles come in 1/256ths of a full turn.
    public void rotation(EntityPlayer player, byte yaw, byte pitch) {
        Combo combo = wearers.get(player.func_110124_au());
        if (combo != null) {
            // The byte is signed, so 64 gives 90 degrees and -64 gives -90; the range is -180 to
            // just under 180.
            combo.yaw = yaw * 360f / 256f;
            combo.pitch = pitch * 360f / 256f;
        }
    }

    public void swing(EntityPlayer player) {
        // Local swings are ignored here because attack records them with an exact target.
        if (player == minecraft.field_71439_g) {
            return;
        }
        Combo combo = wearers.get(player.func_110124_au());
        if (combo == null) {
            return;
        }
        // Eye position from the player's fields each divided by 32, plus func_70047_e on the
        // vertical axis.
        Vec3 from = new Vec3(
                player.field_70118_ct / 32d,
                player.field_70117_cu / 32d + player.func_70047_e(),
                player.field_70116_cv / 32d);
        float yaw = combo.yaw * (float) Math.PI / 180f;
        float pitch = combo.pitch * (float) Math.PI / 180f;
        double reach = settings.venomReach.get();
        // The look vector is scaled to reach, and horizontal shrinks as pitch tilts the ray up or
        // down.
        double horizontal = MathHelper.func_76134_b(pitch) * reach;
        Vec3 to = from.func_72441_c(
                -MathHelper.func_76126_a(yaw) * horizontal,
                -MathHelper.func_76126_a(pitch) * reach,
                MathHelper.func_76134_b(yaw) * horizontal);
        // A non-zero swungAt marks a pending swing; hurt sets it back to 0 once the swing is used.
        combo.swungAt = System.nanoTime();
        combo.from = from;
        combo.to = to;
    }

    // The local player's attacks are seen directly, so their target is recorded.
    void attack(EntityPlayer target) {
        // Refreshing first means a local player who has just put venom on has a Combo before the
        // lookup.
        observeLocal();
        if (minecraft.field_71439_g == null) {
            return;
        }
        Combo combo = wearers.get(minecraft.field_71439_g.func_110124_au());
        if (combo != null) {
            combo.swungAt = System.nanoTime();
            combo.localTarget = target;
            // Only from is set; the local path in hurt measures distance to the box and never uses
            // to.
            combo.from = minecraft.field_71439_g.func_174824_e(1f);
        }
    }

    /**
     * For example reach 3 and margin 0.1 give range 5.1 and rangeSq 26.01, a loose prefilter
     * before the exact box tests.
     */
    public void hurt(EntityPlayer player) {
        double margin = settings.venomHitboxMargin.get();
        double range = settings.venomReach.get() + 2.0 + margin;
        double rangeSq = range * range;
        long now = System.nanoTime();
        // Converts milliseconds to nanoseconds, so 250 gives 250,000,000 ns and the local player
        // gets 500 ms.
        long window = settings.venomHitWindow.get() * 1_000_000L;
        Combo attacker = null;
        AxisAlignedBB displayBox = null;
        AxisAlignedBB serverBox = null;
        for (Combo combo : wearers.values()) {
            // Skips self-hurt and wearers with no pending swing.
            if (combo.player == player || combo.swungAt == 0) {
                continue;
            }
            // The local player gets twice the hit window.
            if (now - combo.swungAt > window * (combo.player == minecraft.field_71439_g ? 2 : 1)
                    || combo.player.func_70068_e(player) > rangeSq) {
                continue;
            }
            // A local attack on some other player cannot explain this hurt.
            if (combo.localTarget != null && combo.localTarget != player) {
                continue;
            }
            // Both boxes are built once per hurt and reused for every remaining wearer.
            if (displayBox == null) {
                displayBox = player.func_174813_aQ().func_72314_b(margin, margin, margin);
                // For other players the box is moved from the displayed position to the position
                // given by the fields divided by 32; for the local player both boxes are the same.
                serverBox = player == minecraft.field_71439_g
                        ? displayBox
                        : displayBox.func_72317_d(
                        player.field_70118_ct / 32d - player.field_70165_t,
                        player.field_70117_cu / 32d - player.field_70163_u,
                        player.field_70116_cv / 32d - player.field_70161_v);
            }
            if (combo.localTarget != null) {
                // Local attacks: distance from the eye to the expanded box must be within reach.
                double x = Math.max(0, Math.max(displayBox.field_72340_a - combo.from.field_72450_a,
                        combo.from.field_72450_a - displayBox.field_72336_d));
                double y = Math.max(0, Math.max(displayBox.field_72338_b - combo.from.field_72448_b,
                        combo.from.field_72448_b - displayBox.field_72337_e));
                double z = Math.max(0, Math.max(displayBox.field_72339_c - combo.from.field_72449_c,
                        combo.from.field_72449_c - displayBox.field_72334_f));
                double chosenReach = settings.venomReach.get();
                if (x * x + y * y + z * z > chosenReach * chosenReach) {
                    continue;
                }
            } else if (misses(combo, serverBox) && (serverBox == displayBox || misses(combo, displayBox))) {
                continue;
            }
            // More than one possible attacker is ambiguous, so the hit is not counted.
            if (attacker != null) {
                // Returns before any swing is used, so every candidate keeps its pending swing.
                return;
            }
            attacker = combo;
        }
        if (attacker == null) {
            return;
        }
        // Consuming the swing stops one swing from being counted for two hurts.
        attacker.swungAt = 0;
        attacker.localTarget = null;
        // A new target restarts the count: hits on A, A, B, A leave A with 1, not 3.
        if (attacker.target != player) {
            attacker.target = player;
            attacker.hits = 0;
        }
        // Resetting to 0 lets each further three hits on the same target trigger again.
        if (++attacker.hits == 3) {
            attacker.hits = 0;
            triggered.accept(attacker.player, player);
        }
    }

    /**
     * Drops wearers that are gone or whose entity object has been replaced since their Combo was
     * made.
     */
    void tick() {
        observeLocal();
        if (wearers.isEmpty()) {
            return;
        }
        // Drop wearers that died or whose entity is no longer the loaded one.
        wearers.values().removeIf(combo -> !combo.player.func_70089_S()
                || players.loadedPlayer(combo.player.func_110124_au()) != combo.player);
    }

    /**
     * Returns true when the swing segment from from to to does not reach the box.
     */
    private static boolean misses(Combo combo, AxisAlignedBB box) {
        // Quick bounds rejection before the exact ray test.
        if (Math.max(combo.from.field_72450_a, combo.to.field_72450_a) < box.field_72340_a
                || Math.min(combo.from.field_72450_a, combo.to.field_72450_a) > box.field_72336_d
                || Math.max(combo.from.field_72448_b, combo.to.field_72448_b) < box.field_72338_b
                || Math.min(combo.from.field_72448_b, combo.to.field_72448_b) > box.field_72337_e
                || Math.max(combo.from.field_72449_c, combo.to.field_72449_c) < box.field_72339_c
                || Math.min(combo.from.field_72449_c, combo.to.field_72449_c) > box.field_72334_f) {
            return true;
        }
        // Not a miss when the start lies inside the box; otherwise it is a miss only when
        // func_72327_a finds no intercept on the segment.
        return !box.func_72318_a(combo.from) && box.func_72327_a(combo.from, combo.to) == null;
    }

    /**
     * Per-wearer state: the last target and its hit count, the last known rotation, and the
     * pending swing.
     */
    private static final class Combo {
        final EntityPlayer player;
        EntityPlayer target;
        int hits;
        float yaw, pitch;
        long swungAt;
        EntityPlayer localTarget;
        Vec3 from, to;

        Combo(EntityPlayer player) {
            this.player = player;
            // Starts from the entity's own rotation until a packet updates it.
            yaw = player.field_70177_z;
            pitch = player.field_70125_A;
        }
    }
}
