/*
 * Each client tick, finds the open columns around the mid ring and hands them to RingRenderer
 * during world render. start, stop and config changes pass through updateActivation, which keeps
 * the event bus registration, the session listener and the pitContext retain only while the
 * feature is started and enabled. Each scan fills a second buffer and swaps it in only when its
 * contents differ, bumping geometryRevision so the renderer recompiles its display list only for
 * real geometry changes.
 */
package pit12.feature.render.ringhelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.pit.PitContext;
import pit12.runtime.pit.PitMap;
import pit12.runtime.pit.PitMid;
import pit12.runtime.session.ClientSession;
import pit12.shared.lifecycle.ClientLifecycle;
import pit12.shared.performance.HotPath;
import pit12.shared.rendering.TextureState;

public final class RingHelperFeature implements ClientLifecycle, ConfigChangeListener {
    private final Minecraft minecraft;
    private final ConfigCatalog configs;
    private final RingHelperConfig config;
    private final ClientSession session;
    private final PitContext pitContext;
    private final RingRenderer renderer;
    /**
     * Reused for every world lookup in a tick, so the scan allocates no probe positions.
     */
    private final BlockPos.MutableBlockPos probeBlock = new BlockPos.MutableBlockPos();
    /**
     * targets is what render draws; nextTargets is scratch for the next scan, and the two lists
     * swap roles whenever a scan finds a change.
     */
    private List<BlockPos> targets = new ArrayList<>();
    private List<BlockPos> nextTargets = new ArrayList<>();
    /**
     * Kept in a field so that addListener and removeListener receive the same Runnable; a fresh
     * this::reset would be a different object.
     */
    private final Runnable sessionChanged = this::reset;
    private WorldClient world;
    /**
     * RingRenderer compares this with the revision it last compiled; each reset and each changed
     * scan increments it.
     */
    private long geometryRevision;
    private boolean started, active;

    public RingHelperFeature(Minecraft minecraft, ConfigCatalog configs, RingHelperConfig config,
                             ClientSession session, PitContext pitContext, TextureState textures) {
        this.minecraft = minecraft;
        this.configs = configs;
        this.config = config;
        this.session = session;
        this.pitContext = pitContext;
        renderer = new RingRenderer(textures);
    }

    @Override
    public void start() {
        session.checkThread();
        if (started) return;
        started = true;
        configs.addListener(this);
        updateActivation();
    }

    @Override
    public void stop() {
        session.checkThread();
        if (!started) return;
        started = false;
        configs.removeListener(this);
        updateActivation();
    }

    /**
     * Acts only when started-and-enabled flips, so repeated calls do nothing. Teardown runs in the
     * reverse order of setup, and both directions end in reset.
     */
    private void updateActivation() {
        boolean enabled = started && config.enabled();
        if (enabled == active) return;
        active = enabled;
        if (enabled) {
            pitContext.retain(this);
            session.addListener(sessionChanged);
            MinecraftForge.EVENT_BUS.register(this);
        } else {
            MinecraftForge.EVENT_BUS.unregister(this);
            session.removeListener(sessionChanged);
            pitContext.release(this);
        }
        reset();
    }

    /**
     * Runs on activation changes and on each session change through sessionChanged. Clearing the
     * renderer frees its display list.
     */
    private void reset() {
        world = null;
        targets.clear();
        nextTargets.clear();
        geometryRevision++;
        renderer.clear();
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        if (!started) return;
        if (changes.affects("ringhelper", "enabled")
                || changes.affects("ringhelper", "holding_blocks_only")
                || changes.affects("ringhelper", "near_mid_only")) {
            updateActivation();
            // Empties the drawn targets even when activation did not flip, so the ring disappears
            // until the next tick rescans under the new filters.
            targets.clear();
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (!active || event.phase != TickEvent.Phase.END) return;
        session.checkThread();
        session.refresh();
        world = session.world();
        nextTargets.clear();
        // Alpha is the top byte of the color, so a fully transparent ring skips the scan. Each
        // early exit clears targets so that render draws nothing.
        if (world == null || config.color() >>> 24 == 0 || !shouldShow()) {
            targets.clear();
            return;
        }
        PitMap map = pitContext.current().map();
        PitMid mid = map.mid();
        if (mid == null) {
            targets.clear();
            return;
        }
        // Example: with spawnY 100 the probe starts at (0, 98, 0); if 98 down to 95 are air and 94
        // is solid, y ends at 94.
        int y = map.spawnY() - 2;
        probeBlock.func_181079_c(0, y, 0);
        if (!world.func_175667_e(probeBlock)) {
            targets.clear();
            return;
        }
        // Walk down the center column to the first non-air block.
        while (y >= 0 && world.func_175623_d(probeBlock)) probeBlock.func_181079_c(0, --y, 0);
        // y below zero means the column held only air all the way down, so there is no floor to
        // measure from.
        if (y < 0) {
            targets.clear();
            return;
        }
        List<BlockPos> edge = mid.edgeColumns();
        for (int i = 0, n = edge.size(); i < n; i++) {
            BlockPos p = edge.get(i);
            // Each edge column is tested two blocks above the floor, and only loaded air there
            // becomes a target. With y 94 the test is at 96, and the stored target at y 94 is
            // drawn from 95 to 97.
            probeBlock.func_181079_c(p.func_177958_n(), y + 2, p.func_177952_p());
            if (!world.func_175667_e(probeBlock) || !world.func_175623_d(probeBlock)) continue;
            int index = nextTargets.size();
            // Reuses last tick's instance at the same index when its coordinates match, so a
            // steady ring allocates nothing new.
            BlockPos old = index < targets.size() ? targets.get(index) : null;
            nextTargets.add(old != null && old.func_177958_n() == p.func_177958_n()
                    && old.func_177956_o() == y && old.func_177952_p() == p.func_177952_p()
                    ? old : new BlockPos(p.func_177958_n(), y, p.func_177952_p()));
        }
        // Only a real change swaps buffers and bumps the revision, so an unchanged ring keeps its
        // compiled list.
        if (!targets.equals(nextTargets)) {
            List<BlockPos> swap = targets;
            targets = nextTargets;
            nextTargets = swap;
            geometryRevision++;
        }
    }

    /**
     * Called from both tick and render, so putting away a block hides the ring on the next frame.
     * When holdingBlocksOnly is set, the held stack must be non-empty and its item must be an
     * ItemBlock.
     */
    private boolean shouldShow() {
        EntityPlayerSP player = minecraft.field_71439_g;
        if (player == null) return false;
        if (config.nearMidOnly() && !pitContext.current().map()
                .isNearMid(player.field_70165_t, player.field_70161_v)) return false;
        if (!config.holdingBlocksOnly()) return true;
        ItemStack held = player.func_70694_bm();
        return held != null && held.field_77994_a > 0 && held.func_77973_b() instanceof ItemBlock;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    @HotPath
    public void onRenderWorld(RenderWorldLastEvent event) {
        // The world comparison keeps targets computed in a previous world off screen.
        if (active && world == minecraft.field_71441_e && !targets.isEmpty() && shouldShow())
            renderer.render(minecraft, targets, config.color(), geometryRevision);
    }
}
