/*
 * Collects pin, venom, jump boost and telebow timers for players and shows them as countdown rows.
 * The rows go to one combined HUD plus one HUD for each type whose independent setting is on.
 * start and stop hook the feature to the config catalog and, through updateActivation, to the
 * Forge event bus while any timer or cooldown demand is non-zero. Each client tick either only
 * refreshes the shown seconds, or does a full refresh: it revisits both sources through appendRow,
 * drops stale cached rows, re-sorts, and hands rows out with updateHudRows. The overlay event then
 * lays out and draws each registered HUD that has rows.
 */
package pit12.feature.render.timers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.feature.client.relation.api.PlayerAudience;
import pit12.feature.provider.telebow.api.TelebowPrediction;
import pit12.feature.provider.timertracking.api.TimerKind;
import pit12.feature.provider.timertracking.api.TimerTracking;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.config.Setting;
import pit12.runtime.hud.HudBounds;
import pit12.runtime.hud.HudRegistry;
import pit12.runtime.hud.HudRenderer;
import pit12.runtime.player.PlayerNameCache;
import pit12.runtime.session.ClientSession;
import pit12.shared.lifecycle.ClientLifecycle;
import pit12.shared.performance.HotPath;

public final class TimersFeature implements ClientLifecycle, ConfigChangeListener {
    /**
     * values() returns a new array on each call, so the type list is cached once.
     */
    private static final TimersHud.TimerType[] TYPES = TimersHud.TimerType.values();
    private final Minecraft minecraft;
    private final ConfigCatalog configs;
    private final TimersConfig config;
    private final ClientSession session;
    private final PlayerNameCache playerNames;
    private final HudRegistry hudRegistry;
    private final TimerTracking timers;
    private final TelebowPrediction prediction;
    private final HudRenderer renderer = new HudRenderer();
    // Slot 0 is the combined HUD; each type's own HUD sits at ordinal + 1.
    private final TimersHud[] huds = new TimersHud[TYPES.length + 1];
    /**
     * The HUDs currently registered, kept in step with hudRegistry by updateHudLayout; the tick
     * and render loops walk only these.
     */
    private final List<TimersHud> activeHuds = new ArrayList<>();
    /**
     * One Row per player UUID per type, so a player's row object and its measured widths survive
     * from one refresh to the next; entries not stamped in a refresh are removed at its end.
     */
    private final EnumMap<TimersHud.TimerType, Map<UUID, TimersHud.Row>> cachedRows = new EnumMap<>(TimersHud.TimerType.class);
    private final TimerTracking.Visitor visitor = this::appendTimer;
    private final TelebowPrediction.CooldownVisitor cooldownVisitor = (player, until, audience) ->
        appendRow(TimersHud.TimerType.TELEBOW, player, until, audience);
    /**
     * rows is the sorted list the HUDs show; pendingRows is filled during a refresh and swapped
     * with rows only when the order or count changed, so neither list is reallocated.
     */
    private List<TimersHud.Row> rows = new ArrayList<>();
    private List<TimersHud.Row> pendingRows = new ArrayList<>();
    /**
     * System.nanoTime deadline for the next full refresh; 0 forces one on the next tick.
     */
    private long nextRefresh;
    private long lastRevision;
    private long lastCooldownRevision;
    /**
     * Incremented on each full refresh and stamped onto every row appended in it, so rows left
     * with an older value are known to be gone.
     */
    private long refresh;
    /**
     * Tick timestamp read by appendRow while visiting, so every row of one refresh measures its
     * remaining time from the same instant.
     */
    private long now;
    /**
     * Demand values passed to the two sources; 0 means nothing is requested from that source, and
     * it is then neither read nor visited.
     */
    private int selection;
    private int cooldownAudience;
    /**
     * Set by appendRow when a row is new or its group or end time moved, which is when a re-sort
     * is needed.
     */
    private boolean orderChanged;
    private boolean started;
    private boolean active;

    public TimersFeature(
        Minecraft minecraft,
        ConfigCatalog configs,
        TimersConfig config,
        ClientSession session,
        PlayerNameCache playerNames,
        HudRegistry hudRegistry,
        TimerTracking timers,
        TelebowPrediction prediction
    ) {
        this.minecraft = minecraft;
        this.configs = configs;
        this.config = config;
        this.session = session;
        this.playerNames = playerNames;
        this.hudRegistry = hudRegistry;
        this.timers = timers;
        this.prediction = prediction;
        huds[0] = new TimersHud(minecraft, config, renderer, null);
        for (TimersHud.TimerType type : TYPES) {
            huds[type.ordinal() + 1] = new TimersHud(minecraft, config, renderer, type);
            cachedRows.put(type, new HashMap<>());
        }
    }

    @Override
    public void start() {
        session.checkThread();
        started = true;
        configs.addListener(this);
        updateHudLayout();
        updateActivation();
    }

    @Override
    public void stop() {
        session.checkThread();
        started = false;
        configs.removeListener(this);
        // With started false, updateActivation drops both demands to 0, which unregisters events,
        // releases the name cache and clears all rows.
        updateActivation();
        // Every HUD is unregistered, not only the active ones.
        for (TimersHud hud : huds) {
            hudRegistry.unregister(hud);
        }
        activeHuds.clear();
    }

    private void updateHudLayout() {
        activeHuds.clear();
        for (TimersHud hud : huds) {
            if (hud.active()) {
                hudRegistry.register(hud);
                activeHuds.add(hud);
            } else {
                hudRegistry.unregister(hud);
            }
        }
        updateHudRows();
    }

    /**
     * Rows are handed out from scratch. A row goes to its type's own HUD (slot ordinal + 1) when
     * that type is independent, and to the combined HUD in slot 0 otherwise. For example, a VENOM
     * row with venom independent lands in huds[2]. Each HUD is invalidated so its size is
     * recomputed.
     */
    private void updateHudRows() {
        for (TimersHud hud : huds) {
            hud.rows.clear();
            hud.invalidate();
        }
        for (int index = 0, size = rows.size(); index < size; index++) {
            TimersHud.Row row = rows.get(index);
            huds[config.hudGroups.get(row.type).independent() ? row.type.ordinal() + 1 : 0].rows.add(row);
        }
    }

    /**
     * Demands are pushed to both sources on every call, even when unchanged. The event bus, the
     * name cache and the row state are toggled only when the overall enabled state flips, and
     * disabling clears rows and caches so nothing stale appears when re-enabled.
     */
    private void updateActivation() {
        selection = started ? config.timerDemand() : 0;
        timers.setDemand(this, selection);
        cooldownAudience = started ? config.cooldownAudience() : 0;
        prediction.setCooldownDemand(this, cooldownAudience);
        boolean enabled = selection != 0 || cooldownAudience != 0;
        if (active == enabled) {
            return;
        }
        active = enabled;
        if (active) {
            playerNames.retain(this);
            MinecraftForge.EVENT_BUS.register(this);
        } else {
            MinecraftForge.EVENT_BUS.unregister(this);
            playerNames.release(this);
            rows.clear();
            pendingRows.clear();
            for (Map<UUID, TimersHud.Row> cache : cachedRows.values()) {
                cache.clear();
            }
            updateHudRows();
        }
        // Reset so the next tick does a full refresh with the new demand.
        nextRefresh = 0L;
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        if (!started) {
            return;
        }
        // Only settings of this feature under the "debufftimers" scope count; any other config
        // change is ignored.
        boolean affected = false;
        for (Setting<?> setting : config.settings()) {
            if (changes.affects("debufftimers", setting.id())) {
                affected = true;
                break;
            }
        }
        if (!affected) {
            return;
        }
        for (TimersHud hud : huds) {
            hud.invalidate();
        }
        updateActivation();
        // The HUD set is rebuilt only when some type's independent flag changed, since that flag
        // decides which HUDs are registered.
        for (TimersHud.TimerType type : TYPES) {
            if (changes.affects("debufftimers", "debuff_timers." + type.id + ".independent")) {
                updateHudLayout();
                break;
            }
        }
        nextRefresh = 0L;
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        now = System.nanoTime();
        // A source with no demand reports revision 0, so it never triggers a refresh by itself.
        long revision = selection == 0 ? 0L : timers.revision();
        long cooldownRevision = cooldownAudience == 0 ? 0L : prediction.cooldownRevision();
        // Fast path: before the 100 ms deadline and with no revision change, only the time text of
        // shown rows is updated. A HUD is invalidated only when a row's tenth-of-second value
        // changed. If any row has reached its end time, the code falls through to a full refresh
        // so that row disappears.
        if (now < nextRefresh && revision == lastRevision && cooldownRevision == lastCooldownRevision) {
            boolean expired = false;
            for (int index = 0, size = activeHuds.size(); index < size; index++) {
                TimersHud hud = activeHuds.get(index);
                boolean changed = false;
                for (int rowIndex = 0, count = hud.rows.size(); rowIndex < count; rowIndex++) {
                    TimersHud.Row row = hud.rows.get(rowIndex);
                    expired |= now >= row.until;
                    changed |= row.updateTime(row.until - now);
                }
                if (changed) {
                    hud.invalidate();
                }
            }
            if (!expired) {
                return;
            }
        }
        // Full refresh; 100_000_000 ns puts the next forced refresh 100 ms ahead.
        nextRefresh = now + 100_000_000L;
        lastRevision = revision;
        lastCooldownRevision = cooldownRevision;
        refresh++;
        orderChanged = false;
        pendingRows.clear();
        if (selection != 0) {
            timers.visit(selection, visitor);
        }
        if (cooldownAudience != 0) {
            prediction.visitCooldowns(cooldownAudience, cooldownVisitor);
        }
        // Rows whose player was not visited in this refresh still carry an older stamp and are
        // dropped from the cache.
        for (Map<UUID, TimersHud.Row> cache : cachedRows.values()) {
            cache.values().removeIf(row -> row.refresh != refresh);
        }
        // A changed count also forces the swap, because a removed row sets no order flag. Sorting
        // is by type, then group, then earliest end time. Otherwise rows keeps the previous list,
        // whose Row objects were already updated in place.
        if (orderChanged || pendingRows.size() != rows.size()) {
            pendingRows.sort(Comparator
                .comparing((TimersHud.Row row) -> row.type)
                .thenComparing(row -> row.group)
                .thenComparingLong(row -> row.until));
            List<TimersHud.Row> previous = rows;
            rows = pendingRows;
            pendingRows = previous;
        }
        updateHudRows();
    }

    /**
     * Maps tracker kinds to HUD types; any kind other than PIN and JUMP_BOOST is shown as VENOM.
     */
    private void appendTimer(TimerKind kind, EntityPlayer player, long until, int audience) {
        TimersHud.TimerType type = kind == TimerKind.PIN
            ? TimersHud.TimerType.PIN
            : kind == TimerKind.JUMP_BOOST
                ? TimersHud.TimerType.JUMP_BOOST
                : TimersHud.TimerType.VENOM;
        appendRow(type, player, until, audience);
    }

    private void appendRow(TimersHud.TimerType type, EntityPlayer player, long until, int audience) {
        // Expired timers are skipped, so they never enter pendingRows, and their cache entries are
        // swept at the end of the refresh.
        if (until <= now) {
            return;
        }
        UUID id = player.func_110124_au();
        Map<UUID, TimersHud.Row> cache = cachedRows.get(type);
        TimersHud.Row row = cache.get(id);
        // Any audience value other than own, friend or enemy falls into OTHER.
        TimersHud.Group group = audience == PlayerAudience.OWN
            ? TimersHud.Group.OWN
            : audience == PlayerAudience.FRIEND
                ? TimersHud.Group.FRIEND
                : audience == PlayerAudience.ENEMY ? TimersHud.Group.ENEMY : TimersHud.Group.OTHER;
        // The cached short name is preferred; the player's display text is used when the cache has
        // none.
        String name = playerNames.shortName(id);
        if (name == null) {
            name = player.func_145748_c_().func_150254_d();
        }
        if (row == null) {
            row = new TimersHud.Row(type, group, name, until - now);
            cache.put(id, row);
            orderChanged = true;
        } else {
            // Compared before until is overwritten below, so a moved end time marks the order as
            // changed.
            orderChanged |= row.group != group || row.until != until;
            row.update(group, name, until - now);
        }
        row.refresh = refresh;
        row.until = until;
        pendingRows.add(row);
    }

    @SubscribeEvent
    @HotPath
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.ALL
            || rows.isEmpty()
            || hudRegistry.editing()
            || minecraft.field_71441_e == null
            || minecraft.field_71474_y.field_74319_N
            || !HudRenderer.visible(config.hud)) {
            return;
        }
        ScaledResolution resolution = event.resolution;
        renderer.beginBatch();
        try {
            for (int index = 0, size = activeHuds.size(); index < size; index++) {
                TimersHud hud = activeHuds.get(index);
                if (hud.rows.isEmpty()) {
                    continue;
                }
                HudBounds bounds = HudRenderer.layout(
                    hud,
                    resolution.func_78326_a(),
                    resolution.func_78328_b(),
                    resolution.func_78325_e(),
                    false
                );
                // Screen height below the HUD's top edge, in HUD units; TimersHud.render stops
                // drawing rows past it. For example, a height of 240, bounds.y 200 and scale 2
                // give 20.
                hud.visibleHeight = (resolution.func_78328_b() - bounds.y) / bounds.scale;
                renderer.render(hud, bounds, event.partialTicks, false);
            }
        } finally {
            // The batch is closed in finally, so it ends even if a HUD's render throws.
            renderer.endBatch();
        }
    }
}
