/*
 * Keeps per-player countdown timers for each TimerKind, fed by pin, venom and jump boost
 * sub-trackers that call back into record and clear. Owners register demand through setDemand. The
 * combined mask sets each kind's audience groups, decides whether the lifecycle is retained, and
 * chooses which sub-trackers run. While active, Forge events pass attacks, drink sounds and client
 * ticks to the sub-trackers. A throttled tick pass expires timers, swaps in freshly loaded player
 * entities and drops timers whose player entered spawn. Readers poll revision, walk timers with
 * visit, or fetch cached per-player text from countdowns, all checked against the session thread.
 */
package pit12.feature.provider.timertracking;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import edu.umd.cs.findbugs.annotations.SuppressMatchType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.PlaySoundAtEntityEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.feature.client.relation.api.PlayerAudience;
import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationListener;
import pit12.feature.client.relation.api.RelationLookup;
import pit12.feature.provider.timertracking.api.TimerKind;
import pit12.feature.provider.timertracking.api.TimerTracking;
import pit12.runtime.arrow.ArrowTracker;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.config.IntegerSetting;
import pit12.runtime.pit.PitContext;
import pit12.runtime.pit.PitSnapshot;
import pit12.runtime.pit.SpawnState;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.player.PlayerEquipmentAccess;
import pit12.runtime.session.ClientSession;
import pit12.shared.lifecycle.DemandLifecycle;
import pit12.shared.lifecycle.DemandMask;

/**
 * Tracks Pin, Venom and Jump Boost timers for players, driven by the demand of its owners.
 */
public final class TimerTrackingFeature extends DemandLifecycle implements TimerTracking, ConfigChangeListener, RelationListener {
    /**
     * Indexing by ordinal here lines up with the groups array.
     */
    private static final TimerKind[] KINDS = TimerKind.values();
    private final Minecraft minecraft;
    private final ClientSession session;
    private final PlayerEntityTracker players;
    private final PitContext pit;
    private final ConfigCatalog configs;
    private final TimerTrackingConfig settings;
    private final RelationLookup relations;
    private final DemandMask requests = new DemandMask();
    /**
     * One insertion-ordered map per kind, keyed by player UUID, so each player holds at most one
     * timer per kind.
     */
    private final EnumMap<TimerKind, Map<UUID, Timer>> timers = new EnumMap<>(TimerKind.class);
    /**
     * Per-player countdown text cache, valid only while its revision equals textRevision and its
     * types match the request.
     */
    private final Map<UUID, Countdown> countdownTexts = new HashMap<>();
    /**
     * Audience bit mask per kind, indexed by ordinal and derived from selection with
     * TimerKind.groups.
     */
    private final int[] groups = new int[KINDS.length];
    private final PinTracker pin;
    private final VenomTracker venom;
    private final JumpBoostTracker jumpBoost;
    /**
     * Last on/off state pushed to each sub-tracker, so active(...) is called only on a change.
     */
    private boolean pinActive, venomActive, jumpActive;
    /**
     * Combined demand of all owners; 0 means no timer is wanted.
     */
    private int selection;
    /**
     * System.nanoTime deadline for the next cleanup pass in onTick; changed() sets it to 0 to
     * force that pass on the next tick.
     */
    private long nextRefresh;

    /**
     * Bumped whenever the set of timers or their deadlines changes, so readers can compare it to
     * detect updates.
     */
    private long revision;
    /**
     * Also bumped on every cleanup pass, at most every 100 ms, which ages out cached countdown
     * text as time passes.
     */
    private long textRevision;

    public TimerTrackingFeature(Minecraft minecraft, ClientSession session, ConfigCatalog configs, TimerTrackingConfig settings, RelationLookup relations,
                                ArrowTracker arrows, PlayerEntityTracker players, PlayerEquipmentAccess equipment, PitContext pit) {
        super(session::checkThread);
        this.minecraft = minecraft;
        this.session = session;
        this.configs = configs;
        this.settings = settings;
        this.relations = relations;
        this.players = players;
        this.pit = pit;
        for (TimerKind kind : KINDS) timers.put(kind, new LinkedHashMap<>());
        // Pin hits are filtered by the PIN audience, stored through record and wiped as a whole by
        // the clear callback.
        pin = new PinTracker(settings, arrows,
                player -> accepts(player, TimerKind.PIN),
                (player, until) -> record(TimerKind.PIN, player, until),
                () -> clear(TimerKind.PIN));
        // Venom reports wearer and target together through onVenom, and its reset clears both
        // venom kinds.
        venom = new VenomTracker(minecraft, settings, session, players, equipment,
                this::onVenom,
                () -> {clear(TimerKind.VENOM_WEARER); clear(TimerKind.VENOM_TARGET);});
        // Jump boost gets the audience filter, a flag for whether any non-own group is selected, a
        // recorder, a per-player removal that also drops that player's cached text, and a full
        // reset.
        jumpBoost = new JumpBoostTracker(minecraft, settings, session, players, equipment,
                player -> accepts(player, TimerKind.JUMP_BOOST),
                // any group other than the local player is selected
                () -> (groups[TimerKind.JUMP_BOOST.ordinal()] & PlayerAudience.REMOTE) != 0,
                this::onJumpBoost,
                player -> {timers.get(TimerKind.JUMP_BOOST).remove(player.func_110124_au()); countdownTexts.remove(player.func_110124_au()); changed();},
                () -> clear(TimerKind.JUMP_BOOST));
    }

    /**
     * Stores the timer, then asks the tracker to watch jumps until the same deadline, but only for
     * players the JUMP_BOOST audience accepts.
     */
    private void onJumpBoost(EntityPlayer player, long until) {
        record(TimerKind.JUMP_BOOST, player, until);
        if (accepts(player, TimerKind.JUMP_BOOST)) jumpBoost.trackJumps(player, until);
    }

    /**
     * Builds a new array on each call.
     */
    public IntegerSetting[] automaticMargins() { return new IntegerSetting[] {
            settings.pinHitWindow, settings.venomHitWindow, settings.jumpBoostGrace}; }

    @Override
    public void setDemand(Object owner, int demand) {
        session.checkThread();
        // An unchanged merged mask needs no work.
        int combined = requests.set(owner, demand);
        if (selection == combined) return;
        selection = combined;
        for (TimerKind kind : KINDS) groups[kind.ordinal()] = kind.groups(selection);
        boolean wasActive = isActive();
        // The mask object itself is the lifecycle owner: a zero mask releases it and any other
        // value retains it.
        if (selection == 0) releaseOwner(requests); else retainOwner(requests);
        // Runs only when active both before and after; activate runs updateTracking itself, and
        // deactivate clears everything.
        if (wasActive && isActive()) {
            updateTracking();
            refreshAudience();
        }
        changed();
    }

    @Override
    protected void activate() {
        // Retains player and pit data and subscribes to config, relation and Forge events, then
        // switches sub-trackers on according to the current groups.
        players.retain(this);
        pit.retain(this);
        configs.addListener(this);
        relations.addListener(this);
        MinecraftForge.EVENT_BUS.register(this);
        updateTracking();
    }

    @Override
    protected void deactivate() {
        // Re-evaluates the sub-tracker switches against isActive() first. Then it drops all
        // demand, groups, timers and cached text, so a later activation starts empty.
        updateTracking();
        MinecraftForge.EVENT_BUS.unregister(this);
        relations.removeListener(this);
        configs.removeListener(this);
        pit.release(this);
        players.release(this);
        requests.clear();
        selection = 0;
        for (TimerKind kind : KINDS) {
            groups[kind.ordinal()] = 0;
            timers.get(kind).clear();
        }
        countdownTexts.clear();
        changed();
    }

    /**
     * Each sub-tracker runs only while the feature is active and at least one of its kinds has a
     * non-zero audience; venom covers both wearer and target.
     */
    private void updateTracking() {
        boolean enabled = isActive();
        boolean next = enabled && groups[TimerKind.PIN.ordinal()] != 0;
        if (pinActive != next) {
            pinActive = next;
            pin.active(next);
        }
        next = enabled && (groups[TimerKind.VENOM_WEARER.ordinal()] | groups[TimerKind.VENOM_TARGET.ordinal()]) != 0;
        if (venomActive != next) {
            venomActive = next;
            venom.active(next);
        }
        next = enabled && groups[TimerKind.JUMP_BOOST.ordinal()] != 0;
        if (jumpActive != next) {
            jumpActive = next;
            jumpBoost.active(next);
        }
    }

    @Override public void onRelationsLoaded() { refreshAudience(); }
    @Override public void onRelationChanged(UUID id, Relation previous, Relation current) { refreshAudience(); }

    private void refreshAudience() {
        if (!isActive()) return;
        for (TimerKind kind : KINDS) {
            // Relations decide each timer's group, so every stored group is recomputed and timers
            // whose new group no longer matches their kind's audience are dropped.
            timers.get(kind).values().removeIf(timer -> {
                timer.group = groupOf(timer.player);
                return !PlayerAudience.matches(groups[kind.ordinal()], timer.group);
            });
        }
        if (jumpActive) jumpBoost.refreshAudience();
        countdownTexts.clear();
        changed();
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        // Only the two jump boost settings matter; any other config change returns here.
        if (!changes.affects(settings.id(), settings.jumpBoostResetOnLowJump.id())
                && !changes.affects(settings.id(), settings.jumpBoostSoundRequired.id())) return;
        if (jumpActive) {
            jumpBoost.resetJumpChecks();
            jumpBoost.refreshAudience();
            // With low-jump reset on, every existing jump boost timer is re-registered so jump
            // checks apply to it again.
            if (settings.jumpBoostResetOnLowJump.get()) for (Timer timer : timers.get(TimerKind.JUMP_BOOST).values()) {
                jumpBoost.trackJumps(timer.player, timer.until);
            }
        }
        changed();
    }

    private boolean accepts(EntityPlayer player, int audience) {
        // Checks run in order: an empty audience or a null field_71439_g rejects, ALL accepts, and
        // field_71439_g itself needs the OWN bit. Any other player passes when every REMOTE bit is
        // set, or else when its relation group matches.
        if (audience == 0 || minecraft.field_71439_g == null) return false;
        if (audience == PlayerAudience.ALL) return true;
        if (player == minecraft.field_71439_g) return (audience & PlayerAudience.OWN) != 0;
        // every group other than the local player is selected
        return (audience & PlayerAudience.REMOTE) == PlayerAudience.REMOTE
                || PlayerAudience.matches(audience, groupOf(player));
    }
    private boolean accepts(EntityPlayer player, TimerKind kind) { return accepts(player, groups[kind.ordinal()]); }
    private int groupOf(EntityPlayer player) {
        // Without field_71439_g there is no reference UUID, so group 0 is returned.
        if (minecraft.field_71439_g == null) return 0;
        return PlayerAudience.groupOf(player.func_110124_au(), minecraft.field_71439_g.func_110124_au(), relations);
    }

    private void onVenom(EntityPlayer wearer, EntityPlayer target) {
        // Deadlines are absolute System.nanoTime values: the wearer runs 24 s and the target 12 s
        // from the same instant.
        long now = System.nanoTime();
        record(TimerKind.VENOM_WEARER, wearer, now + 24_000_000_000L);
        record(TimerKind.VENOM_TARGET, target, now + 12_000_000_000L);
    }

    private void record(TimerKind kind, EntityPlayer player, long until) {
        // No timer starts for a player failing func_70089_S or the kind's audience.
        if (!player.func_70089_S() || !accepts(player, kind)) return;
        Map<UUID, Timer> current = timers.get(kind);
        UUID id = player.func_110124_au();
        Timer previous = current.get(id);
        // For the same entity the deadline can only grow, so an existing 10 s timer ignores a new
        // 8 s one, and inSpawn is re-read. A different entity with the same UUID, or none at all,
        // gets a fresh Timer.
        if (previous != null && previous.player == player) {
            if (until <= previous.until) return;
            previous.until = until;
            previous.inSpawn = pit.current().spawnStateAt(player.field_70165_t, player.field_70163_u, player.field_70161_v) == SpawnState.IN_SPAWN;
        } else current.put(id, new Timer(player, until, pit.current(), groupOf(player)));
        changed();
    }

    private void clear(TimerKind kind) { timers.get(kind).clear(); countdownTexts.clear(); changed(); }

    /**
     * Any change invalidates readers and cached text and forces the next tick's cleanup pass.
     */
    private void changed() { revision++; textRevision++; nextRefresh = 0L; }

    @Override public long revision() { session.checkThread(); return revision; }

    @Override
    public void visit(int selection, Visitor visitor) {
        session.checkThread();
        long now = System.nanoTime();
        // Uses the caller's selection rather than the feature's own, skipping expired timers,
        // players failing func_70089_S and groups outside that audience.
        for (TimerKind kind : KINDS) {
            int audience = kind.groups(selection);
            if (audience == 0 || timers.get(kind).isEmpty()) continue;
            for (Timer timer : timers.get(kind).values()) {
                if (timer.until <= now || !timer.player.func_70089_S()) continue;
                UUID id = timer.player.func_110124_au();
                int group = timer.group;
                if (!PlayerAudience.matches(audience, group)) continue;
                long until = timer.until;
                if (kind == TimerKind.VENOM_TARGET) {
                    // A live wearer timer hides the same player's target timer whenever wearers
                    // are shown for that group.
                    Timer wearer = timers.get(TimerKind.VENOM_WEARER).get(id); if (wearer != null && wearer.until > now && wearer.player.func_70089_S() && PlayerAudience.matches(TimerKind.VENOM_WEARER.groups(selection), group)) continue;
                } else if (kind == TimerKind.VENOM_WEARER) {
                    // A wearer reports the later of the two deadlines: a wearer at now+5 s with a
                    // target at now+10 s reports now+10 s.
                    Timer target = timers.get(TimerKind.VENOM_TARGET).get(id); if (target != null && target.player.func_70089_S() && PlayerAudience.matches(TimerKind.VENOM_TARGET.groups(selection), group)) until = Math.max(until, target.until);
                }
                visitor.accept(kind, timer.player, until, group);
            }
        }
    }

    @Override
    @SuppressFBWarnings(value = "NP_LOAD_OF_KNOWN_NULL_VALUE", matchType = SuppressMatchType.EXACT)
    public String countdowns(UUID playerId, int types) {
        session.checkThread();
        if (!isActive()) return "";
        Countdown cached = countdownTexts.get(playerId);
        // A hit needs no change or refresh pass since it was built, and the same type bits.
        if (cached != null && cached.revision == textRevision && cached.types == types) return cached.text;
        long now = System.nanoTime();
        StringBuilder text = null;
        if ((types & PIN) != 0) text = append(text, timers.get(TimerKind.PIN).get(playerId), TimerKind.PIN, now);
        if ((types & VENOM) != 0) {
            Timer wearer = timers.get(TimerKind.VENOM_WEARER).get(playerId);
            Timer target = timers.get(TimerKind.VENOM_TARGET).get(playerId);
            // Venom shows one value, the wearer timer unless a target timer ends later, always in
            // the target colour.
            text = append(text, wearer != null && (target == null || target.until <= wearer.until) ? wearer : target, TimerKind.VENOM_TARGET, now);
        }
        if ((types & JUMP_BOOST) != 0) text = append(text, timers.get(TimerKind.JUMP_BOOST).get(playerId), TimerKind.JUMP_BOOST, now);
        // With nothing live, the cache entry is dropped and an empty string returned.
        if (text == null) {countdownTexts.remove(playerId); return "";}
        String result = text.toString();
        if (cached == null) {cached = new Countdown(); countdownTexts.put(playerId, cached);}
        cached.types = types; cached.revision = textRevision; cached.text = result;
        return result;
    }

    private static StringBuilder append(StringBuilder text, Timer timer, TimerKind kind, long now) {
        // Adds nothing for a missing, expired or failing timer; otherwise appends a space, the
        // kind colour and seconds with one decimal.
        if (timer == null || now >= timer.until || !timer.player.func_70089_S()) return text;
        if (text == null) text = new StringBuilder();
        // Rounds the remaining time up to tenths: 1,234,000,000 ns left gives 13 tenths, printed
        // as 1.3s. Any running timer therefore shows at least 0.1s.
        long tenths = (timer.until - now + 99_999_999L) / 100_000_000L;
        return text.append(' ').append(kind.color).append(tenths / 10L).append('.').append(tenths % 10L).append('s');
    }

    @SubscribeEvent public void onAttack(AttackEntityEvent event) {
        // Only hits dealt by field_71439_g on another player feed venom detection.
        if (venomActive && event.entityPlayer == minecraft.field_71439_g && event.target instanceof EntityPlayer) venom.attack((EntityPlayer) event.target);
    }

    @SubscribeEvent public void onSound(PlaySoundAtEntityEvent event) {
        // The drink sound counts only while the sound-required setting is on.
        if (jumpActive && event.entity == minecraft.field_71439_g
                && settings.jumpBoostSoundRequired.get() && "random.drink".equals(event.name)) jumpBoost.drink(minecraft.field_71439_g);
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, at its end phase.
        if (event.phase != TickEvent.Phase.END) return;
        if (venomActive) venom.tick();
        if (jumpActive) jumpBoost.tick();
        boolean hasTimers = false;
        for (TimerKind kind : KINDS) if (!timers.get(kind).isEmpty()) {hasTimers = true; break;}
        if (!hasTimers) return;
        // Throttles cleanup to one pass per 100 ms unless changed() reset the deadline.
        long now = System.nanoTime(); if (now < nextRefresh) return; nextRefresh = now + 100_000_000L;
        textRevision++;
        PitSnapshot snapshot = pit.current();
        for (TimerKind kind : KINDS) {
            if (timers.get(kind).isEmpty()) continue;
            Iterator<Timer> iterator = timers.get(kind).values().iterator();
            while (iterator.hasNext()) {
                Timer timer = iterator.next();
                // Removes expired timers and players whose func_110143_aJ() is at or below zero.
                if (now >= timer.until || timer.player.func_110143_aJ() <= 0.0f) {iterator.remove(); revision++; continue;}
                // Prefers the currently loaded entity for the UUID, keeping the stored one when
                // none is loaded.
                EntityPlayer player = players.loadedPlayer(timer.player.func_110124_au());
                if (player == null) player = timer.player;
                boolean inSpawn = snapshot.spawnStateAt(player.field_70165_t, player.field_70163_u, player.field_70161_v) == SpawnState.IN_SPAWN;
                // Drops timers whose player fails func_70089_S, has moved into spawn since the
                // last check, or whose group left the kind's audience. A player already in spawn
                // when recorded keeps the timer.
                if (!player.func_70089_S() || (inSpawn && !timer.inSpawn) || !PlayerAudience.matches(groups[kind.ordinal()], timer.group)) {iterator.remove(); revision++; continue;}
                // A new entity behind a jump boost timer must be re-registered with the jump
                // tracker.
                if (player != timer.player && kind == TimerKind.JUMP_BOOST) jumpBoost.trackJumps(player, timer.until);
                timer.player = player; timer.inSpawn = inSpawn;
            }
        }
        // Discards cached text for players left with no timer of any kind.
        countdownTexts.keySet().removeIf(id -> {
            for (TimerKind type : KINDS) if (timers.get(type).containsKey(id)) return false;
            return true;
        });
    }

    /**
     * Mutable: the tick pass swaps player and inSpawn, and refreshAudience rewrites group.
     */
    private static final class Timer {
        EntityPlayer player; long until; boolean inSpawn; int group;
        Timer(EntityPlayer player, long until, PitSnapshot pit, int group) { this.player = player; this.until = until; this.group = group; inSpawn = pit.spawnStateAt(player.field_70165_t, player.field_70163_u, player.field_70161_v) == SpawnState.IN_SPAWN; }
    }

    private static final class Countdown { int types; long revision; String text; }
}
