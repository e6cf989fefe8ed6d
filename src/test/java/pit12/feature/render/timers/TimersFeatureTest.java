/*
 * Tests TimersFeature against one Providers object that serves as both the timer-tracking source
 * and the telebow-prediction source. The test feeds it raw entries and reads the rows the feature
 * builds into the HudRegistry's TimersHud elements on each client end tick. Starting the feature
 * sets demand and audience on the providers; stopping or disabling it sets both back to 0. Bumping
 * the shared revision makes the next tick read the entries again. Layouts are checked through
 * HudRenderer.layout on a 480 by 270 screen at scale factor 2.
 */
package pit12.feature.render.timers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import pit12.feature.provider.telebow.api.TelebowPrediction;
import pit12.feature.provider.timertracking.api.TimerKind;
import pit12.feature.provider.timertracking.api.TimerTracking;
import pit12.runtime.TestClient;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.Setting;
import pit12.runtime.hud.HudBounds;
import pit12.runtime.hud.HudElement;
import pit12.runtime.hud.HudRegistry;
import pit12.runtime.hud.HudRenderer;
import pit12.runtime.player.PlayerNameCache;
import pit12.runtime.player.TabPresence;

class TimersFeatureTest {
    private final TestClient client = new TestClient();
    private final TimersConfig config = new TimersConfig();
    private final HudRegistry registry = new HudRegistry();
    /**
     * Passed in for both provider roles, so the two share one entry list and one revision counter.
     */
    private final Providers providers = new Providers();
    private final TimersFeature feature;

    TimersFeatureTest() {
        ConfigCatalog configs = new ConfigCatalog(Runnable::run);
        configs.register(config);
        feature = new TimersFeature(client.minecraft, configs, config, client.session,
                new PlayerNameCache(client.session, new TabPresence(client.session)), registry, providers, providers);
        client.connect(new NetHandlerPlayClient());
    }

    /** The feature is on the global event bus while started; a failed test must not leave it there. */
    @AfterEach
    void stop() {
        feature.stop();
    }

    @Test
    void rowsCountDownInTheCombinedHudAndATelebowHudOfItsOwn() {
        feature.start();
        // The demand must match what the config computes, so a change to timerDemand needs no
        // change here.
        assertEquals(config.timerDemand(), providers.demand);
        assertEquals(15, providers.audience);
        long now = System.nanoTime();
        // The remaining time shows with one decimal. From the tick, 3.49 s shows as 3.5s and 11.99
        // s as 12.0s; the little time that passes before the tick does not change the shown tenth.
        providers.report(TimerKind.VENOM_TARGET, client.player(2, "Bob"), now + 1_000_000_000L, 4);
        providers.report(TimerKind.PIN, client.player(3, "Alice"), now + 3_490_000_000L, 1);
        // A null kind goes only to visitCooldowns, so Carol's row comes from the cooldown side.
        providers.report(null, client.player(4, "Carol"), now + 11_990_000_000L, 2);
        tick();
        TimersHud combined = (TimersHud) registry.elements().get(0);
        // Expected in name order here, not by time left or by group: Bob's 1.0s comes after
        // Alice's 3.5s.
        assertEquals(List.of("Alice 3.5s", "Bob 1.0s", "Carol 12.0s"), rows(combined));
        // Widths are 6 per character here: 8 + max(title 42, name 30 + 10 + time 30); 3 rows, 2 spacers, 3 titles.
        HudBounds bounds = HudRenderer.layout(combined, 480, 270, 2, false);
        assertEquals(78, combined.width());
        assertEquals(8 + 11 * 8, combined.height());
        // The default anchor puts the element 6 from the top and right edges: 480 - 6 - 78 = 396.
        assertEquals(480 - 6 - 78, bounds.x);
        assertEquals(6, bounds.y);

        // Making the telebow group independent registers a second element and moves the cooldown
        // rows out of the combined one.
        setting("debuff_timers.telebow.independent").set(true);
        config.hudGroups.get(TimersHud.TimerType.TELEBOW).hud().anchor().set(3);
        config.hudGroups.get(TimersHud.TimerType.TELEBOW).hud().scale().set(1.3D);
        TimersHud telebow = (TimersHud) registry.elements().get(1);
        assertEquals("debuff-timers.telebow", telebow.id());
        assertEquals(List.of("Alice 3.5s", "Bob 1.0s"), rows(combined));
        assertEquals(List.of("Carol 12.0s"), rows(telebow));
        // Bottom right, 6 and 6 + 3 * 40 from the corner, 1.3 times 78 by 8 + 11 * 2, snapped to half pixels
        // (scale factor 2): x 480 - 6 - 101.4 = 372.6 goes to 372.5.
        bounds = HudRenderer.layout(telebow, 480, 270, 2, false);
        assertEquals(372.5F, bounds.x);
        // 126 is 6 + 3 * 40 and 39 is 1.3 times the height 8 + 11 * 2 = 30, so the top edge is at
        // 270 - 126 - 39 = 105.
        assertEquals(270 - 126 - 39, bounds.y);
        // Posting the overlay event runs the render path, which is what sets visibleHeight on the
        // element.
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(0.5F, new ScaledResolution(480, 270, 2),
                RenderGameOverlayEvent.ElementType.ALL));
        // The room from the element's top at 105 down to the screen bottom, divided by its scale:
        // 165 / 1.3.
        assertEquals((270 - 105) / 1.3F, telebow.visibleHeight);

        // Drops Bob's entry, the first one added. The revision bump is what tells the feature that
        // the entries changed.
        providers.entries.remove(0);
        providers.revision++;
        tick();
        // Carol's cooldown stays in the telebow element, so only Alice is left in the combined
        // one.
        assertEquals(1, combined.rows.size());
        assertEquals("Alice", combined.rows.get(0).name);
        feature.stop();
        assertEquals(0, providers.demand);
        assertEquals(0, providers.audience);
        assertTrue(registry.elements().isEmpty());
    }

    @Test
    void aFeatureSwitchedOffAsksForNothingAndDropsItsRows() {
        feature.start();
        providers.report(TimerKind.PIN, client.player(3, "Alice"), System.nanoTime() + 5_000_000_000L, 1);
        tick();
        // Switching off the enabled setting while started clears demand and audience at once, with
        // no stop call.
        setting("enabled").set(false);
        assertEquals(0, providers.demand);
        assertEquals(0, providers.audience);
        assertTrue(((TimersHud) registry.elements().get(0)).rows.isEmpty());
        feature.stop();
    }

    private void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    @SuppressWarnings("unchecked")
    private Setting<Object> setting(String id) {
        for (Setting<?> setting : config.settings()) {
            if (setting.id().equals(id)) {
                return (Setting<Object>) setting;
            }
        }
        throw new AssertionError(id);
    }

    private static List<String> rows(HudElement hud) {
        List<String> rows = new ArrayList<>();
        for (TimersHud.Row row : ((TimersHud) hud).rows) {
            // Joins name and time with one space, the form the expected lists above use.
            rows.add(row.name + " " + row.time);
        }
        return rows;
    }

    /** Both providers as lists of entries; a null kind is a Telebow cooldown. */
    private static final class Providers implements TimerTracking, TelebowPrediction {
        final List<Object[]> entries = new ArrayList<>();
        int demand;
        int audience;
        /**
         * Returned by both revision() and cooldownRevision(), so one increment marks both sides as
         * changed.
         */
        long revision = 1;

        void report(TimerKind kind, EntityPlayer player, long until, int group) {
            entries.add(new Object[] {kind, player, until, group});
        }

        @Override public void setDemand(Object consumer, int demand) { this.demand = demand; }
        @Override public long revision() { return revision; }
        /**
         * Ignores the selection and passes on every entry that has a kind.
         */
        @Override public void visit(int selection, Visitor visitor) {
            for (Object[] e : entries) {
                if (e[0] != null) visitor.accept((TimerKind) e[0], (EntityPlayer) e[1], (Long) e[2], (Integer) e[3]);
            }
        }
        @Override public String countdowns(UUID player, int types) { return null; }
        @Override public void setCooldownDemand(Object owner, int groups) { audience = groups; }
        @Override public long cooldownRevision() { return revision; }
        /**
         * Ignores the groups argument and passes on only the entries without a kind.
         */
        @Override public void visitCooldowns(int groups, CooldownVisitor visitor) {
            for (Object[] e : entries) {
                if (e[0] == null) visitor.accept((EntityPlayer) e[1], (Long) e[2], (Integer) e[3]);
            }
        }
        @Override public long hitWindowNanos(boolean local) { return 0; }
        @Override public boolean matchesTeleport(Vec3 landed, Vec3 teleported, long signedDifference, boolean sameClientTick, boolean local) { return false; }
        @Override public boolean blocksArrow(UUID shooter, int arrow) { return false; }
        @Override public long cooldownUntil(UUID player) { return 0; }
    }
}
