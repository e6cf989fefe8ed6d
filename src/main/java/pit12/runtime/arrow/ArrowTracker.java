/*
 * Turns the connection's arrow packet events into per-listener reports about arrows that players
 * shoot. A spawned arrow is offered to every listener with its shooter, bow and sneak timing, and
 * becomes a Shot only if some listener claims it. Each claimed arrow is marked removed once,
 * either by a removal packet or by the tick noticing it gone. Hurts are kept for the longest hit
 * window so that a hurt arriving before or after that removal can still pair. reset, run on each
 * session change, rebinds this observer to the new connection and clears all state.
 */
package pit12.runtime.arrow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.DataWatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.runtime.session.ClientSession;

/**
 * Follows arrows shot by players for the listeners that claim them: their removal, the hurts they
 * may have caused and their end. A hurt and a claimed arrow's removal pair when they lie within the
 * listener's hit window of each other, in either order. Session changes reset everything.
 */
public final class ArrowTracker implements ArrowPacketObserver {
    /**
     * Shared empty array. Listener arrays are replaced by copies and never changed in place, so a
     * loop over one is unaffected by adds or removals made from a listener callback.
     */
    private static final ArrowListener[] NONE = {};
    private final Minecraft minecraft;
    private final ClientSession session;
    /**
     * Entity id to claimed arrow, linked so ticks and hurt reports visit arrows in spawn order.
     */
    private final Map<Integer, Shot> shots = new LinkedHashMap<>();
    // Player entity id to when that player last stopped sneaking, and to the bow they held before a swap.
    private final Map<Integer, Long> sneakEnds = new HashMap<>();
    private final Map<Integer, ItemStack> swappedBows = new HashMap<>();
    private final List<Hurt> hurts = new ArrayList<>();
    private ArrowListener[] listeners = NONE;
    /**
     * The local player's held item at the last bow release, kept until the next release or a
     * reset.
     */
    private ItemStack releasedBow;
    /**
     * The connection this tracker is bound to as packet observer, so reset can unbind it first.
     */
    private NetHandlerPlayClient bound;

    public ArrowTracker(Minecraft minecraft, ClientSession session) {
        this.minecraft = minecraft;
        this.session = session;
        // Nothing is bound until the first session change calls reset.
        session.addListener(this::reset);
    }

    /** Ticks are followed only while some listener is added. */
    public void addListener(ArrowListener listener) {
        // Duplicates are ignored, so each listener is asked at most once per event.
        if (Arrays.asList(listeners).contains(listener)) return;
        // Registers for tick events on the first listener only; removeListener unregisters on the
        // last.
        if (listeners.length == 0) MinecraftForge.EVENT_BUS.register(this);
        listeners = append(listeners, listener);
    }

    public void removeListener(ArrowListener listener) {
        int index = Arrays.asList(listeners).indexOf(listener);
        if (index < 0) return;
        listeners = without(listeners, index);
        // Shots this listener alone claimed are dropped, since no one is left to report to.
        shots.values().removeIf(shot -> {
            int claimer = Arrays.asList(shot.claimers).indexOf(listener);
            if (claimer >= 0) shot.claimers = without(shot.claimers, claimer);
            return shot.claimers.length == 0;
        });
        if (listeners.length == 0) {
            MinecraftForge.EVENT_BUS.unregister(this);
            // Kept hurts are cleared, as no listener remains to pair them.
            hurts.clear();
        }
    }

    @Override
    public void onArrowSpawn(int entityId) {
        WorldClient world = session.world();
        // With no listeners or no world nothing is looked up, and the null fails the instanceof
        // below.
        Entity entity = listeners.length == 0 || world == null ? null : world.func_73045_a(entityId);
        if (!(entity instanceof EntityArrow) || !(((EntityArrow) entity).field_70250_c instanceof EntityPlayer)) return;
        EntityArrow arrow = (EntityArrow) entity;
        EntityPlayer shooter = (EntityPlayer) arrow.field_70250_c;
        // Local means shot by this client's own player, which decides both the bow source and
        // which hit window applies.
        boolean local = shooter == minecraft.field_71439_g;
        // Bow order: the local player's released bow first, then a bow in the shooter's hand, then
        // the bow remembered before a swap, else null.
        ItemStack held = shooter.func_70694_bm();
        // The local bow is the one released; a remote shooter may have swapped it away already.
        ItemStack bow = local && releasedBow != null ? releasedBow
                : held != null && held.func_77973_b() instanceof ItemBow ? held : swappedBows.get(shooter.func_145782_y());
        Long sneakEnd = sneakEnds.get(shooter.func_145782_y());
        // A reused entity id ends the earlier arrow before the new one is offered.
        Shot old = shots.remove(entityId);
        // The earlier Shot gets onArrowFinished before the new arrow is offered, so claimers never
        // see two live Shots under one id.
        if (old != null) finish(entityId, old);
        ArrowListener[] claimers = NONE;
        for (ArrowListener listener : listeners) {
            if (listener.onArrowSpawn(arrow, shooter, bow, shooter.func_70093_af(), sneakEnd == null ? 0L : sneakEnd)) claimers = append(claimers, listener);
        }
        // Only claimed arrows are stored; an unclaimed one gets no further calls.
        if (claimers.length > 0) shots.put(entityId, new Shot(arrow, shooter, local, claimers));
    }

    @Override
    public void beforeEntityMetadata(int entityId, List<DataWatcher.WatchableObject> changes) {
        WorldClient world = session.world();
        if (changes == null || world == null) return;
        for (DataWatcher.WatchableObject change : changes) {
            // Flag bit 0x02 of index 0 is sneaking; the entity still holds the old flags.
            if (change.func_75672_a() != 0 || !(change.func_75669_b() instanceof Byte)) continue;
            Entity entity = world.func_73045_a(entityId);
            // Records the time only on a change from sneaking to not sneaking. For example, old
            // flags with 0x02 set and a new byte of 0x00 record it, while a new byte that keeps
            // 0x02 set records nothing.
            if (entity instanceof EntityPlayer && entity.func_70093_af() && ((Byte) change.func_75669_b() & 0x02) == 0) sneakEnds.put(entityId, System.nanoTime());
        }
    }

    @Override
    public void beforeHeldItemChange(int entityId) {
        WorldClient world = session.world();
        Entity entity = world == null ? null : world.func_73045_a(entityId);
        ItemStack held = entity instanceof EntityPlayer ? ((EntityPlayer) entity).func_70694_bm() : null;
        // Only a bow is remembered, so a later swap to a non-bow keeps the bow entry until the
        // player's removal or a reset.
        if (held != null && held.func_77973_b() instanceof ItemBow) swappedBows.put(entityId, held);
    }

    @Override
    public void onLocalBowRelease() {
        EntityPlayer local = minecraft.field_71439_g;
        // Stores whatever is held, which onArrowSpawn then prefers as the local bow.
        releasedBow = local == null ? null : local.func_70694_bm();
    }

    @Override
    public void onLocalStopSneaking() {
        EntityPlayer local = minecraft.field_71439_g;
        if (local != null) sneakEnds.put(local.func_145782_y(), System.nanoTime());
    }

    @Override
    public void onEntityRemoved(int entityId) {
        // Per-player sneak and swap data is dropped with the entity.
        sneakEnds.remove(entityId);
        swappedBows.remove(entityId);
        Shot shot = shots.get(entityId);
        // A removedAt of 0 means not yet removed, so an arrow the tick already saw gone is not
        // reported twice.
        if (shot != null && shot.removedAt == 0L) removed(shot, true);
    }

    @Override
    public void onPlayerHurt(EntityPlayer player) {
        if (listeners.length == 0) return;
        // The hurt is kept so an arrow removed later, within its window, can still pair with it.
        Hurt hurt = new Hurt(player, System.nanoTime());
        hurts.add(hurt);
        for (ArrowListener listener : listeners) {
            List<ArrowHit> hits = new ArrayList<>(1);
            for (Shot shot : shots.values()) {
                // Pairs hurts that come after a removal. With a 100 ms window, an arrow removed at
                // 0 and a hurt at 40 ms pair with a gap of 40 ms, while a hurt at 150 ms does not.
                // Unremoved arrows pair later, in removed.
                if (shot.removedAt != 0L && pairs(listener, shot, hurt, hurt.at - shot.removedAt)) hits.add(new ArrowHit(shot.arrow, shot.arrow.func_70241_g()));
            }
            // Each listener gets one call per hurt, listing all of its arrows that pair.
            if (!hits.isEmpty()) listener.onArrowHit(player, hits, hurt.at);
        }
    }

    @Override
    public void onShooterTeleport(int entityId, double x, double y, double z) {
        EntityPlayer local = minecraft.field_71439_g;
        WorldClient world = session.world();
        // The local player is matched by id first, before any world lookup.
        Entity entity = local != null && local.func_145782_y() == entityId ? local : world == null ? null : world.func_73045_a(entityId);
        if (!(entity instanceof EntityPlayer)) return;
        for (ArrowListener listener : listeners) listener.onShooterTeleport((EntityPlayer) entity, x, y, z);
    }

    @Override
    public void onBlockChanged(BlockPos position) {
        for (ArrowListener listener : listeners) listener.onBlockChanged(position);
    }

    @Override
    public void onArrowCorrected(int entityId, boolean velocity) {
        Shot shot = shots.get(entityId);
        // Corrections after removal are not passed on.
        if (shot == null || shot.removedAt != 0L) return;
        for (ArrowListener listener : shot.claimers) listener.onArrowCorrected(shot.arrow, velocity);
    }

    /** Notices arrows gone without a removal packet, and finishes those past every claimer's window. */
    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at END.
        if (event.phase != TickEvent.Phase.END) return;
        long now = System.nanoTime();
        long longest = 0L;
        // Hurts live for the longest window of any listener, for local or remote shots, so a kept
        // hurt can still pair with any arrow.
        for (ArrowListener listener : listeners) longest = Math.max(longest, Math.max(listener.hitWindowNanos(true), listener.hitWindowNanos(false)));
        long window = longest;
        hurts.removeIf(hurt -> now - hurt.at > window);
        if (shots.isEmpty()) return;
        WorldClient world = session.world();
        // Iterates a copy, as listener callbacks made from here may change shots.
        for (Map.Entry<Integer, Shot> entry : new ArrayList<>(shots.entrySet())) {
            Shot shot = entry.getValue();
            if (shot.removedAt == 0L) {
                // An arrow that is dead, has no world, or is no longer the entity under its id
                // counts as removed without the server.
                if (shot.arrow.field_70128_L || world == null || world.func_73045_a(entry.getKey()) != shot.arrow) removed(shot, false);
            } else if (now - shot.removedAt > longestWindow(shot) && shots.remove(entry.getKey(), shot)) {
                // The two-argument remove succeeds only while the id still maps to this Shot, so
                // finish runs once per Shot. Finishing waits for the longest window among its
                // claimers: with 80 ms and 120 ms windows, it comes on the first tick more than
                // 120 ms after removal.
                finish(entry.getKey(), shot);
            }
        }
    }

    private void removed(Shot shot, boolean serverRemoved) {
        // Nonzero from now on, which marks the Shot removed for every other method.
        shot.removedAt = System.nanoTime();
        for (ArrowListener listener : shot.claimers) listener.onArrowRemoved(shot.arrow, serverRemoved);
        // Pairs hurts that came before the removal, with the gap being removedAt minus hurt.at.
        // Iterates a copy because callbacks may change the list.
        for (Hurt hurt : new ArrayList<>(hurts)) {
            for (ArrowListener listener : shot.claimers) {
                if (pairs(listener, shot, hurt, shot.removedAt - hurt.at)) {
                    List<ArrowHit> hits = new ArrayList<>(1);
                    hits.add(new ArrowHit(shot.arrow, shot.arrow.func_70241_g()));
                    listener.onArrowHit(hurt.target, hits, hurt.at);
                }
            }
        }
    }

    private static boolean pairs(ArrowListener listener, Shot shot, Hurt hurt, long gap) {
        long window = listener.hitWindowNanos(shot.local);
        // Both ends of the window are inclusive. A zero window pairs nothing, and a shooter's own
        // hurt never pairs with their arrow.
        return window > 0L && gap >= 0L && gap <= window && hurt.target != shot.shooter
                && Arrays.asList(shot.claimers).contains(listener) && listener.acceptsHit(hurt.target);
    }

    private static long longestWindow(Shot shot) {
        long longest = 0L;
        // The Shot's local flag picks which window each claimer gives.
        for (ArrowListener listener : shot.claimers) longest = Math.max(longest, listener.hitWindowNanos(shot.local));
        return longest;
    }

    private static void finish(int entityId, Shot shot) {
        for (ArrowListener listener : shot.claimers) listener.onArrowFinished(entityId);
    }

    private void reset() {
        // The old connection stops reporting before any state is cleared.
        if (bound instanceof ArrowPacketBinding) ((ArrowPacketBinding) bound).bindArrowPacketObserver(null);
        shots.clear();
        hurts.clear();
        sneakEnds.clear();
        swappedBows.clear();
        releasedBow = null;
        // May be null or a connection without the binding, in which case nothing is bound.
        bound = session.connection();
        if (bound instanceof ArrowPacketBinding) ((ArrowPacketBinding) bound).bindArrowPacketObserver(this);
        // Listeners hear of the reset only after the new connection is bound.
        for (ArrowListener listener : listeners) listener.onArrowsReset();
    }

    private static ArrowListener[] append(ArrowListener[] array, ArrowListener listener) {
        ArrowListener[] next = Arrays.copyOf(array, array.length + 1);
        next[array.length] = listener;
        return next;
    }

    private static ArrowListener[] without(ArrowListener[] array, int index) {
        // index must lie within the array; the copy skips that one slot.
        ArrowListener[] next = new ArrowListener[array.length - 1];
        System.arraycopy(array, 0, next, 0, index);
        System.arraycopy(array, index + 1, next, index, next.length - index);
        return next;
    }

    private static final class Shot {
        final EntityArrow arrow;
        final EntityPlayer shooter;
        final boolean local;
        ArrowListener[] claimers;
        /**
         * 0 until the arrow is removed, then the System.nanoTime of its removal.
         */
        long removedAt;

        Shot(EntityArrow arrow, EntityPlayer shooter, boolean local, ArrowListener[] claimers) {
            this.arrow = arrow;
            this.shooter = shooter;
            this.local = local;
            this.claimers = claimers;
        }
    }

    private static final class Hurt {
        final EntityPlayer target;
        /**
         * System.nanoTime when the hurt was reported.
         */
        final long at;

        Hurt(EntityPlayer target, long at) {
            this.target = target;
            this.at = at;
        }
    }
}
