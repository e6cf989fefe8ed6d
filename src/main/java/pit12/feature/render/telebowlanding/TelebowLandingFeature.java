/*
 * Tracks Telebow arrows reported by the ArrowTracker and keeps one TelebowPath per arrow entity
 * id, which TelebowRenderer draws every frame. An arrow is adopted only when it passes the
 * cooldown, sneak-timing, shooter-color and enchantment checks. Block changes mark live paths
 * dirty so the next END tick predicts again. Removal only stamps an end time, and the tick drops
 * the path after hold plus fade. Config and relation changes recolor or drop paths, and
 * updateActivation keeps listeners and the provider's cooldown demand matched to whether any
 * shooter group is visible.
 */
package pit12.feature.render.telebowlanding;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.feature.client.relation.api.PlayerAudience;
import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationListener;
import pit12.feature.client.relation.api.RelationLookup;
import pit12.feature.client.relation.api.RelationReadiness;
import pit12.feature.provider.telebow.api.TelebowPrediction;
import pit12.runtime.arrow.ArrowListener;
import pit12.runtime.arrow.ArrowTracker;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.item.PitEnchantment;
import pit12.runtime.item.PitEnchantmentReader;
import pit12.runtime.session.ClientSession;
import pit12.shared.lifecycle.ClientLifecycle;
import pit12.shared.performance.HotPath;
import pit12.shared.rendering.TextureState;

public final class TelebowLandingFeature implements ClientLifecycle, ConfigChangeListener, ArrowListener, RelationListener {
    private final Minecraft minecraft;
    private final ConfigCatalog configs;
    private final TelebowLandingConfig config;
    private final ClientSession session;
    private final ArrowTracker arrows;
    private final RelationLookup relations;
    private final TelebowPrediction prediction;
    /**
     * Keyed by arrow entity id. LinkedHashMap keeps insertion order, and a reused id keeps its
     * original position when replaced.
     */
    private final Map<Integer, TelebowPath> paths = new LinkedHashMap<>();
    private final TelebowRenderer renderer;
    private boolean started, active;

    public TelebowLandingFeature(Minecraft minecraft, ConfigCatalog configs, TelebowLandingConfig config,
                                 ClientSession session, ArrowTracker arrows, RelationLookup relations, TextureState textures,
                                 TelebowPrediction prediction) {
        this.minecraft = minecraft;
        this.configs = configs;
        this.config = config;
        this.session = session;
        this.arrows = arrows;
        this.relations = relations;
        this.prediction = prediction;
        renderer = new TelebowRenderer(minecraft, config, textures);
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
        started = false;
        configs.removeListener(this);
        updateActivation();
    }

    private void updateActivation() {
        // A group counts only when its toggle is on and its color alpha is non-zero, so if every
        // enabled group is transparent, the feature deactivates.
        boolean enabled = started && config.enabled() && (config.own.get() && config.ownColor.get() >>> 24 != 0
                || config.friends.get() && config.friendColor.get() >>> 24 != 0
                || config.enemies.get() && config.enemyColor.get() >>> 24 != 0
                || config.others.get() && config.otherColor.get() >>> 24 != 0);
        if (enabled == active) {
            // Without a transition the visible groups or ignore_cooldown may still have changed,
            // so the demand is refreshed anyway.
            updateCooldownDemand();
            return;
        }
        active = enabled;
        if (active) {
            arrows.addListener(this);
            relations.addListener(this);
            MinecraftForge.EVENT_BUS.register(this);
        } else {
            MinecraftForge.EVENT_BUS.unregister(this);
            relations.removeListener(this);
            arrows.removeListener(this);
            // Deactivation drops every path and the renderer's data, the same as a tracker reset.
            onArrowsReset();
        }
        updateCooldownDemand();
    }

    private void updateCooldownDemand() {
        // Groups stay 0, which withdraws this feature's demand, whenever it is inactive or
        // ignore_cooldown is off.
        int groups = 0;
        if (active && config.ignoreCooldown.get()) {
            groups = PlayerAudience.groups(
                    config.own.get() && config.ownColor.get() >>> 24 != 0,
                    config.friends.get() && config.friendColor.get() >>> 24 != 0,
                    config.enemies.get() && config.enemyColor.get() >>> 24 != 0,
                    config.others.get() && config.otherColor.get() >>> 24 != 0);
        }
        prediction.setCooldownDemand(this, groups);
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        if (!started) return;
        if (changes.affects("telebow", "enabled") || changes.affects("telebow", "own")
                || changes.affects("telebow", "friends") || changes.affects("telebow", "enemies")
                || changes.affects("telebow", "others") || changes.affects("telebow", "own_color")
                || changes.affects("telebow", "friend_color") || changes.affects("telebow", "enemy_color")
                || changes.affects("telebow", "other_color")
                || changes.affects("telebow", "ignore_cooldown")) {
            updateActivation();
            // Runs after activation so that existing paths take new colors and paths of newly
            // hidden groups are removed.
            refreshPaths();
        }
    }

    /**
     * Each path recomputes its shooter's color; a path resolving to alpha 0 is removed from both
     * the renderer and the map.
     */
    private void refreshPaths() {
        Iterator<TelebowPath> iterator = paths.values().iterator();
        while (iterator.hasNext()) {
            TelebowPath path = iterator.next();
            int color = colorOf(path.shooter);
            if (color >>> 24 == 0) {
                renderer.remove(path);
                iterator.remove();
            } else path.color = color;
        }
    }

    @Override
    public void onRelationsLoaded() {
        refreshPaths();
    }

    @Override
    public void onRelationChanged(UUID playerId,
                                  Relation previous, Relation current) {
        refreshPaths();
    }

    /**
     * Returns 0 for hidden, which callers detect from the alpha byte. The local player is matched
     * by UUID; any other shooter stays hidden until relations are READY.
     */
    private int colorOf(EntityPlayer shooter) {
        EntityPlayerSP local = minecraft.field_71439_g;
        if (local == null) return 0;
        if (shooter.func_110124_au().equals(local.func_110124_au()))
            return config.own.get() ? config.ownColor.get() : 0;
        if (relations.readiness() != RelationReadiness.READY) return 0;
        switch (relations.relationOf(shooter.func_110124_au())) {
            case FRIEND: return config.friends.get() ? config.friendColor.get() : 0;
            case ENEMY: return config.enemies.get() ? config.enemyColor.get() : 0;
            default: return config.others.get() ? config.otherColor.get() : 0;
        }
    }

    @Override
    public boolean onArrowSpawn(EntityArrow arrow, EntityPlayer shooter, ItemStack bow,
                                boolean sneaking, long lastSneakingNanos) {
        // Returns true only when a new path was created for the arrow.
        if (!active) return false;
        if (config.ignoreCooldown.get()
                && prediction.blocksArrow(shooter.func_110124_au(), arrow.func_145782_y())) return false;
        // A shooter who is not sneaking still qualifies if the last sneak falls within the
        // provider's hit window, and a recorded time of 0 is rejected. Example: with a 200 ms
        // window, a sneak 150 ms ago passes and one 250 ms ago fails.
        if (!sneaking && (lastSneakingNanos == 0L
                || System.nanoTime() - lastSneakingNanos > prediction.hitWindowNanos(shooter == minecraft.field_71439_g))) return false;
        int color = colorOf(shooter);
        if (color >>> 24 == 0) return false;
        if (PitEnchantmentReader.levelOf(bow, PitEnchantment.Telebow) == 0) return false;
        TelebowPath path = new TelebowPath(arrow, shooter, color);
        // A reused entity id replaces the earlier path, and that path's renderer data is released.
        TelebowPath old = paths.put(arrow.func_145782_y(), path);
        if (old != null) renderer.remove(old);
        return true;
    }

    @Override
    public void onArrowRemoved(EntityArrow arrow, boolean serverRemoved) {
        // Only stamps the end time; the path stays drawn until onTick sees that its lifetime has
        // elapsed.
        TelebowPath path = paths.get(arrow.func_145782_y());
        if (path != null)
            path.finish(System.nanoTime());
    }

    @Override
    public void onArrowCorrected(EntityArrow arrow, boolean velocityChanged) {
        TelebowPath path = paths.get(arrow.func_145782_y());
        // Corrections are ignored once a path has ended, so its final prediction stays fixed.
        if (path != null && path.endedAt == 0L) path.correct(velocityChanged);
    }

    @Override
    public void onBlockChanged(BlockPos position) {
        // Only marks live paths; re-prediction waits for the next END tick, so several block
        // changes in one tick cost one prediction.
        for (TelebowPath path : paths.values()) if (path.endedAt == 0L && !path.dirty && path.affectedBy(position)) path.dirty = true;
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        long now = System.nanoTime();
        // Milliseconds scaled to nanoseconds to match System.nanoTime: defaults give (2000 + 1000)
        // × 1_000_000 = 3_000_000_000 ns.
        long lifetime = (config.holdTime.get() + config.fadeTime.get()) * 1_000_000L;
        Iterator<TelebowPath> iterator = paths.values().iterator();
        while (iterator.hasNext()) {
            TelebowPath path = iterator.next();
            if (path.endedAt != 0L) {
                if (now - path.endedAt >= lifetime) {
                    renderer.remove(path);
                    iterator.remove();
                }
                continue;
            }
            // Live paths advance first, then predict again only if marked dirty since the last
            // tick.
            path.updateProgress();
            if (path.dirty) path.predict();
        }
    }

    @Override
    public void onArrowsReset() {
        paths.clear();
        renderer.clear();
    }

    @SubscribeEvent
    @HotPath
    public void onRenderWorld(RenderWorldLastEvent event) {
        // Skips drawing when nothing is tracked, when the GUI is hidden, or when Minecraft's world
        // is not the session's world.
        if (paths.isEmpty() || minecraft.field_71474_y.field_74319_N || minecraft.field_71441_e != session.world()) return;
        renderer.render(paths.values(), System.nanoTime());
    }
}
