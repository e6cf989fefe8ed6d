/*
 * Records each arrow shot from a bow with Pin_down, then on a matching hit starts a timer for the
 * target through triggered. The arrow tracker drives it: onArrowSpawn stores a Shot by entity id,
 * onArrowHit reads the shots for a group of hits, and onArrowFinished or onArrowsReset drops them.
 * active(true) registers the listener; active(false) unregisters, clears shots and runs
 * resetTimers.
 */
package pit12.feature.provider.timertracking;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.ItemStack;

import pit12.runtime.arrow.ArrowHit;
import pit12.runtime.arrow.ArrowListener;
import pit12.runtime.arrow.ArrowTracker;
import pit12.runtime.item.PitEnchantment;
import pit12.runtime.item.PitEnchantmentReader;

/** Pin effect creation, hit confirmation, and timer reset. */
final class PinTracker implements ArrowListener {
    private final TimerTrackingConfig settings;
    private final ArrowTracker arrows;
    private final Predicate<EntityPlayer> interested;
    private final BiConsumer<EntityPlayer, Long> triggered;
    private final Runnable resetTimers;
    /**
     * Shots keyed by arrow entity id, only for arrows from a bow with a Pin level.
     */
    private final Map<Integer, Shot> shots = new HashMap<>();

    PinTracker(TimerTrackingConfig settings, ArrowTracker arrows,
               Predicate<EntityPlayer> interested, BiConsumer<EntityPlayer, Long> triggered,
               Runnable resetTimers) {
        this.settings = settings;
        this.arrows = arrows;
        this.interested = interested;
        this.triggered = triggered;
        this.resetTimers = resetTimers;
    }

    void active(boolean active) {
        if (active) arrows.addListener(this);
        else {
            arrows.removeListener(this);
            onArrowsReset();
        }
    }

    @Override
    public boolean onArrowSpawn(EntityArrow arrow, EntityPlayer shooter, ItemStack bow,
                                boolean crouching, long crouchNanos) {
        int level = PitEnchantmentReader.levelOf(bow, PitEnchantment.Pin_down);
        // Levels 1, 2 and 3 map to 3, 5 and 10 seconds; any other level means no Pin, and
        // returning false reports that the arrow was not recorded.
        int seconds = level == 1 ? 3 : level == 2 ? 5 : level == 3 ? 10 : 0;
        if (seconds == 0) return false;
        shots.put(arrow.func_145782_y(), new Shot(seconds,
                PitEnchantmentReader.contains(bow, PitEnchantment.Mega_Longbow)));
        return true;
    }
    @Override public long hitWindowNanos(boolean local) {
        // The setting is in milliseconds and doubles for the local player: 250 gives 0.5 s
        // locally, 0.25 s otherwise.
        return settings.pinHitWindow.get() * (local ? 2_000_000L : 1_000_000L);
    }
    @Override public boolean acceptsHit(EntityPlayer target) { return interested.test(target); }

    @Override
    public void onArrowHit(EntityPlayer target, List<ArrowHit> arrows, long nowNanos) {
        int timer = -1;
        for (int i = 0, count = arrows.size(); i < count; i++) {
            ArrowHit hit = arrows.get(i);
            Shot shot = shots.get(hit.arrow.func_145782_y());
            // A hit only pins when the bow had Mega_Longbow or the hit was critical; arrows
            // without a Shot count as 0.
            int seconds = shot != null && (shot.megaLongbow || hit.critical) ? shot.seconds : 0;
            // Hits that disagree are ambiguous, so nothing fires: a 5-second critical hit plus an
            // uncritical one give 5 and 0.
            if (timer >= 0 && timer != seconds) return;
            timer = seconds;
        }
        // An empty list leaves timer at -1, and a zero result starts nothing.
        if (timer > 0) triggered.accept(target, nowNanos + timer * 1_000_000_000L);
    }

    @Override public void onArrowFinished(int entityId) {
        shots.remove(entityId);
    }
    @Override public void onArrowsReset() { shots.clear(); resetTimers.run(); }
    private static final class Shot {
        final int seconds; final boolean megaLongbow;
        Shot(int seconds, boolean megaLongbow) {
            this.seconds = seconds; this.megaLongbow = megaLongbow;
        }
    }
}
