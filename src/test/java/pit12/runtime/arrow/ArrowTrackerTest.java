/*
 * Checks ArrowTracker by driving its hooks by hand against a TestClient. Arrows are first put into
 * the world and then announced with onArrowSpawn, and hurts, removals, ticks and reconnects are
 * fed in a fixed order. A Recorder listener writes each callback as one string into the shared
 * events list, and each test compares that list against the exact expected sequence. The value a
 * listener returns from onArrowSpawn decides whether it claims the arrow, and only claimers hear
 * later removals, hits and finishes. The listener's hitWindowNanos sets how far apart a hurt and a
 * removal may be and still pair.
 */
package pit12.runtime.arrow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.DataWatcher;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.Test;

import pit12.runtime.TestClient;
import pit12.runtime.item.PitEnchantment;
import pit12.runtime.item.PitEnchantmentReader;

class ArrowTrackerTest {
    private final TestClient client = new TestClient();
    private final ArrowTracker tracker = new ArrowTracker(client.minecraft, client.session);
    private final List<String> events = new ArrayList<>();
    private EntityOtherPlayerMP shooter;
    private EntityOtherPlayerMP target;

    /**
     * Connecting must come before the players, because player() adds them to the world that
     * connect() created. Shooter gets id 5 and target id 6, the ids that the metadata hook and the
     * arrows refer to.
     */
    ArrowTrackerTest() {
        client.connect(new NetHandlerPlayClient());
        shooter = client.player(5, "Shooter");
        target = client.player(6, "Target");
    }

    @Test
    void offersEachArrowWithItsBowAndSneakAndFollowsItForItsClaimers() {
        tracker.addListener(new Recorder("a", true, 0L));
        tracker.addListener(new Recorder("b", false, 0L));
        shooter.setCurrentItemOrArmor(0, TestClient.enchanted("bow", "telebow", 3));
        shooter.func_70095_a(true);
        // Metadata for entity 5 arrives while it sneaks. The expected spawn of arrow 20 shows
        // sneaking false but recent true, so the sneak is remembered after it ends.
        tracker.beforeEntityMetadata(5, List.of(new DataWatcher.WatchableObject(0, (byte) 0)));
        shooter.func_70095_a(false);
        // Swapped away before the arrow arrives: the bow held before the swap counts.
        tracker.beforeHeldItemChange(5);
        shooter.setCurrentItemOrArmor(0, new ItemStack(Item.func_111206_d("stone")));
        arrow(20, shooter, false);
        client.local.setCurrentItemOrArmor(0, TestClient.enchanted("bow", "telebow", 1));
        // The local bow is read at release: the slot is cleared before arrow 21 spawns, yet the
        // level 1 telebow still reaches the listeners. The local player never sneaked, so recent
        // is false.
        tracker.onLocalBowRelease();
        client.local.setCurrentItemOrArmor(0, null);
        arrow(21, client.local, false);
        tracker.onEntityRemoved(20);
        // Both listeners hear each spawn, in the order they were added. Only "a", which claims,
        // hears arrow 20's removal, reported as server-removed.
        assertEquals(List.of("a spawn Shooter telebow 3 sneaking false recent true", "b spawn Shooter telebow 3 sneaking false recent true",
                "a spawn Local telebow 1 sneaking false recent false", "b spawn Local telebow 1 sneaking false recent false",
                "a removed 20 true"), events);
    }

    @Test
    void pairsAHurtWithClaimedArrowsRemovedWithinTheWindowEitherSide() {
        // With a one-second window, the first hurt comes before any removal, yet it pairs with
        // arrow 20 and then separately with arrow 21 as each is removed. The later hurt pairs with
        // both removed arrows at once. Arrow 20's critical flag is carried into every hit that
        // includes it.
        tracker.addListener(new Recorder("a", true, 1_000_000_000L));
        arrow(20, shooter, true);
        arrow(21, shooter, false);
        // Drops the spawn events so the assertion lists only removals and hits.
        events.clear();
        tracker.onPlayerHurt(target);
        tracker.onEntityRemoved(20);
        tracker.onEntityRemoved(21);
        tracker.onPlayerHurt(target);
        // The shooter's own hurt pairs with nothing.
        tracker.onPlayerHurt(shooter);
        assertEquals(List.of("a removed 20 true", "a hit Target [20 critical]", "a removed 21 true", "a hit Target [21]",
                "a hit Target [20 critical, 21]"), events);
    }

    @Test
    void leavesAHurtOutsideTheWindowUnpaired() throws InterruptedException {
        // A 1 ms window against 20 ms sleeps: the hurt before the removal and the one after it
        // both fall outside, so only the removal is recorded.
        tracker.addListener(new Recorder("a", true, 1_000_000L));
        arrow(20, shooter, false);
        events.clear();
        tracker.onPlayerHurt(target);
        Thread.sleep(20);
        tracker.onEntityRemoved(20);
        Thread.sleep(20);
        tracker.onPlayerHurt(target);
        assertEquals(List.of("a removed 20 true"), events);
    }

    @Test
    void finishesArrowsPastTheWindowAndForgetsAllOnASessionChange() throws InterruptedException {
        // 200 ms window. Arrow 21 gets field_70128_L set and is reported removed with false, while
        // 20 is removed with true. After the 250 ms sleep, the next tick finishes 20 and 21. The
        // reconnect then brings reset, and removing arrow 22 afterwards yields nothing, because
        // the tracker has forgotten it.
        tracker.addListener(new Recorder("a", true, 200_000_000L));
        arrow(20, shooter, false);
        arrow(21, shooter, false).field_70128_L = true;
        arrow(22, shooter, false);
        events.clear();
        tracker.onEntityRemoved(20);
        tick();
        Thread.sleep(250);
        tick();
        client.connect(new NetHandlerPlayClient());
        tracker.onEntityRemoved(22);
        tick();
        assertEquals(List.of("a removed 20 true", "a removed 21 false", "a finished 20", "a finished 21", "a reset"), events);
    }

    /**
     * The arrow is added to the world under the id before onArrowSpawn, since the tracker is
     * handed only the id. The arrow is returned so a test can change it afterwards.
     */
    private EntityArrow arrow(int id, EntityPlayer from, boolean critical) {
        EntityArrow arrow = new EntityArrow(client.world);
        arrow.field_70250_c = from;
        arrow.func_70243_d(critical);
        client.world.func_73027_a(id, arrow);
        tracker.onArrowSpawn(id);
        return arrow;
    }

    private void tick() {
        // Only END-phase client ticks are fed to the tracker in these tests.
        tracker.onTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Records every callback as one line prefixed by name. claims is the fixed answer to
     * onArrowSpawn, and window is returned for local and remote arrows alike.
     */
    private final class Recorder implements ArrowListener {
        private final String name;
        private final boolean claims;
        private final long window;

        Recorder(String name, boolean claims, long window) {
            this.name = name;
            this.claims = claims;
            this.window = window;
        }

        @Override
        public boolean onArrowSpawn(EntityArrow arrow, EntityPlayer from, ItemStack bow, boolean sneaking, long lastSneakingNanos) {
            // The Telebow level is read from the bow through PitEnchantmentReader; recent is true
            // when the last-sneak time is non-zero.
            events.add(name + " spawn " + from.func_70005_c_() + " telebow " + PitEnchantmentReader.levelOf(bow, PitEnchantment.Telebow)
                    + " sneaking " + sneaking + " recent " + (lastSneakingNanos != 0L));
            return claims;
        }

        @Override
        public void onArrowsReset() {
            events.add(name + " reset");
        }

        @Override
        public void onArrowRemoved(EntityArrow arrow, boolean serverRemoved) {
            events.add(name + " removed " + arrow.func_145782_y() + " " + serverRemoved);
        }

        @Override
        public void onArrowHit(EntityPlayer hurt, List<ArrowHit> arrows, long nowNanos) {
            events.add(name + " hit " + hurt.func_70005_c_() + " " + arrows.stream()
                    .map(hit -> hit.arrow.func_145782_y() + (hit.critical ? " critical" : "")).collect(Collectors.toList()));
        }

        @Override
        public void onArrowFinished(int arrowId) {
            events.add(name + " finished " + arrowId);
        }

        @Override
        public long hitWindowNanos(boolean local) {
            return window;
        }
    }
}
