/*
 * Finds the real accounts behind nicked players by sending the items they wear to a lookup API,
 * then reports the results in chat and supplies them for Tab names. start wires the listeners and
 * loads a cache that maps lowercase names to owners on a storage thread. Each nicked Tab player
 * gets a Target, begin gives it a Search of items, and onTick hands each search to a single query
 * thread. Worker results come back through client.execute and are kept only if the generation and
 * the target's request number still match. complete then updates the target and the cache, and the
 * cache is written back on the storage thread.
 */
package pit12.feature.client.denick;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import edu.umd.cs.findbugs.annotations.SuppressMatchType;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pit12.feature.client.denick.api.DenickAutomation;
import pit12.feature.client.denick.api.DenickNames;
import pit12.runtime.command.CommandNode;
import pit12.runtime.command.CommandRegistry;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.languages.Languages;
import pit12.runtime.nick.NickListener;
import pit12.runtime.nick.NickTracker;
import pit12.runtime.pit.PitContext;
import pit12.runtime.pit.PitState;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.player.PlayerEquipmentAccess;
import pit12.runtime.player.PlayerEquipmentCache;
import pit12.runtime.player.PlayerEquipmentListener;
import pit12.runtime.player.PlayerEquipmentSnapshot;
import pit12.runtime.player.PlayerNameCache;
import pit12.runtime.player.TabPresence;
import pit12.runtime.player.TabPresenceListener;
import pit12.runtime.session.ClientSession;
import pit12.shared.chat.ChatFeedback;
import pit12.shared.concurrent.ClientThread;
import pit12.shared.event.Listeners;
import pit12.shared.lifecycle.ClientLifecycle;

public final class DenickFeature implements ClientLifecycle
        , DenickNames
        , DenickAutomation
        , TabPresenceListener
        , PlayerEquipmentListener
        , ConfigChangeListener
        , NickListener {

    private static final Logger LOGGER = LogManager.getLogger(DenickFeature.class);
    // Matches the prestige part of a bracketed level prefix
    private static final Pattern PRESTIGE_PREFIX = Pattern.compile("\\[(?:§.|[IVXLCDM])+-");

    private final Minecraft minecraft;
    private final ClientThread client;
    private final ConfigCatalog configs;
    private final DenickConfig config;
    private final ClientSession session;
    private final PitContext pit;
    private final TabPresence presence;
    private final PlayerNameCache names;
    private final NickTracker nicks;
    private final PlayerEntityTracker players;
    private final PlayerEquipmentAccess equipment;
    private final Languages language;
    private final DenickNamesBinding binding;
    private final DenickStore store;
    /**
     * Holds one entry per UUID, in insertion order, for players seen nicked in Tab or queried with
     * force. Entries are removed when the player leaves or stops being nicked.
     */
    private final Map<UUID, Target> targets = new LinkedHashMap<>();
    /**
     * Maps a lowercase nick name to the owner returned by the last successful lookup. It is loaded
     * from the store on the storage thread and written back by persist.
     */
    private final Map<String, String> mappings = new LinkedHashMap<>();
    private final Listeners<Runnable> listeners = new Listeners<>();
    /**
     * Kept in a field so that stop removes the same Runnable instance that start added.
     */
    private final Runnable sessionChanged = this::resetWorld;
    private ExecutorService queryWorker;
    private ExecutorService storageWorker;
    private PitPalClient api;
    /**
     * Becomes true once the cache load finishes, even if the load failed. Commands are refused and
     * ticks dispatch nothing until then.
     */
    private boolean ready;
    /**
     * Set only when the load succeeded, so a failed load never lets persist overwrite the stored
     * file with an empty or partial map.
     */
    private boolean writable;
    private boolean inPit;
    private boolean monitoring;
    private boolean automatic;
    private boolean monitorAutomatic;
    private boolean successOnly;
    @SuppressFBWarnings(value = "VO_VOLATILE_INCREMENT", matchType = SuppressMatchType.EXACT, justification = "Only the client thread writes the generation.")
    private volatile long generation;
    private volatile boolean started;

    /**
     * The store is created here but read only in start. The command's first argument suggests Tab
     * names, and the second suggests "force".
     */
    public DenickFeature(Minecraft minecraft, ClientThread client, ConfigCatalog configs, DenickConfig config, ClientSession session, PitContext pit, TabPresence presence, PlayerNameCache names, NickTracker nicks, PlayerEntityTracker players, PlayerEquipmentAccess equipment, CommandRegistry commands, Languages language, Path path, DenickNamesBinding binding) {
        this.minecraft = minecraft;
        this.client = client;
        this.configs = configs;
        this.config = config;
        this.session = session;
        this.pit = pit;
        this.presence = presence;
        this.names = names;
        this.nicks = nicks;
        this.players = players;
        this.equipment = equipment;
        this.language = language;
        this.binding = binding;
        store = new DenickStore(path);
        commands.register(CommandNode.command("denick", Languages.source("Find a nicked player's name"))
                .aliases("dn")
                .arguments("<player> [force]", 1, 2)
                .executes(this::command)
                .suggests((sender, arguments) -> arguments.length == 1 ? new ArrayList<>(presence.players().values()) : Collections.singletonList("force"))
                .build()
                , true);
    }

    @Override
    public void start() {
        client.check();
        // A repeated start returns early, so listeners and workers are never registered twice.
        if (started) return;
        started = true;
        configs.addListener(this);
        loadCache();
        players.retain(this);
        pit.retain(this);
        nicks.addListener(this);
        presence.addListener(this);
        session.addListener(sessionChanged);
        MinecraftForge.EVENT_BUS.register(this);
        // Runs after the listeners are attached, so players already in Tab are picked up as
        // targets. The following call registers the equipment listener if automatic monitoring was
        // switched on before start.
        resetWorld();
        updateMonitoring();
        updateNickMarker();
    }

    private void loadCache() {
        ready = false;
        writable = false;
        api = new PitPalClient();
        // Both workers are single-threaded daemons. The query thread runs one lookup at a time,
        // and the cache thread runs the load and every later write in submission order.
        queryWorker = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "12pit-denick-query");
            thread.setDaemon(true);
            return thread;
        });
        storageWorker = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "12pit-denick-cache");
            thread.setDaemon(true);
            return thread;
        });
        ExecutorService loader = storageWorker;
        loader.execute(() -> {
            Map<String, String> loaded = null;
            try {
                loaded = store.load();
            } catch (IOException | RuntimeException failure) {
                LOGGER.warn("Cannot load denick cache", failure);
            }

            Map<String, String> result = loaded;
            client.execute(() -> {
                // A load from an earlier start/stop cycle sees a different storageWorker and is
                // ignored. On failure the mappings stay empty and writable stays false, but ready
                // still becomes true, so queries run without a cache.
                if (!started || storageWorker != loader) return;
                mappings.clear();
                if (result != null) {
                    mappings.putAll(result);
                    writable = true;
                }
                ready = true;
            });
        });
    }

    private void updateNickMarker() {
        // Passing null unbinds the provider, so Tab names get neither the marker nor real names.
        binding.pit12$bindDenickNames(config.nickMarker.get() ? this : null);
    }

    private void updateMonitoring() {
        // Equipment events are wanted only while started with automatic queries and monitoring
        // both on. The early return keeps addListener and removeListener calls paired.
        boolean monitor = started && automatic && monitorAutomatic;
        if (monitoring == monitor) return;
        monitoring = monitor;

        if (monitoring) equipment.addListener(this);
        else equipment.removeListener(this);
    }

    @Override
    public void stop() {
        client.check();
        if (!started) return;
        started = false;
        configs.removeListener(this);
        MinecraftForge.EVENT_BUS.unregister(this);
        session.removeListener(sessionChanged);
        presence.removeListener(this);
        nicks.removeListener(this);
        pit.release(this);
        players.release(this);
        // The generation is bumped before targets are cancelled, so callbacks already queued on
        // the client thread fail their generation check.
        generation += 1L;
        for (Target target : targets.values()) target.cancel();
        targets.clear();
        inPit = false;
        changed();
        updateMonitoring();
        binding.pit12$bindDenickNames(null);
        if (queryWorker != null) {
            // shutdownNow interrupts an in-flight lookup. The worker sees the interrupt through
            // its cancelled check or as an InterruptedException.
            queryWorker.shutdownNow();
            queryWorker = null;
        }

        if (storageWorker != null) {
            // shutdown, unlike shutdownNow, lets queued cache writes finish; stop waits up to 2000
            // ms before forcing it.
            storageWorker.shutdown();
            try {
                if (!storageWorker.awaitTermination(2_000L, TimeUnit.MILLISECONDS)) {
                    storageWorker.shutdownNow();
                    LOGGER.warn("Denick cache worker did not stop");
                }
            } catch (InterruptedException interrupted) {
                storageWorker.shutdownNow();
                Thread.currentThread().interrupt();
            }

            storageWorker = null;
        }

        ready = false;
        mappings.clear();
        listeners.clear();
    }

    /**
     * Arguments are a Tab name, matched case-insensitively, and an optional "force". Without force
     * only nicked targets can be queried. "/dn Foo force" creates a Target for a player who is not
     * nicked; nick stays false, so realDisplayName never returns a name for that player.
     */
    private void command(ICommandSender sender, String[] arguments) {
        client.check();

        if (!ready) throw new IllegalArgumentException("Denick cache is loading");
        if (arguments.length == 2 && !"force".equalsIgnoreCase(arguments[1]))
            throw new IllegalArgumentException("Use force as the second argument");

        if (session.world() == null) throw new IllegalArgumentException("Join a world before using denick");
        Map.Entry<UUID, String> player = presence.players().entrySet().stream()
                .filter(entry -> entry.getValue().equalsIgnoreCase(arguments[0])).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Player is not in Tab"));
        Target target = targets.get(player.getKey());
        if (arguments.length == 1 && (target == null || !target.nick))
            throw new IllegalArgumentException("Player is not nicked. Use force to query");
        if (target == null) {
            target = new Target(player.getKey(), player.getValue());
            targets.put(player.getKey(), target);
        }

        // A non-null sender makes the search manual. Replies go to that sender, and onTick runs it
        // even outside the Pit.
        begin(target, sender, arguments.length == 2);
        ChatFeedback.reply(sender, ChatFeedback.Tone.INFO, language.format("Querying {0}..."
                , ChatFeedback.Tone.INFO.argument(EnumChatFormatting.WHITE, target.name)));
    }

    private void resetWorld() {
        client.check();
        generation = generation + 1L;
        // Each target is replaced by a fresh one that keeps only its name and nick flag. This
        // drops searches, owners, confirmation and the attempted flag, and any old callback then
        // fails the identity check in valid.
        targets.replaceAll((id, previous) -> {
            previous.cancel();
            Target updated = new Target(id, previous.name);
            updated.nick = previous.nick;
            return updated;
        });
        if (automatic) {
            for (Target target : targets.values()) {
                if (!target.nick) continue;
                begin(target, null, false);
            }
        }
        // The tab list starts again from the new connection's list without telling its listeners.
        presence.players().forEach((id, name) -> onPlayerSeen(id, name, true));
        // Stays false until the next tick reads the Pit state again.
        inPit = false;
        changed();
    }

    @Override
    public void onPlayerSeen(UUID playerId, String name, boolean joined) {
        // Only players the nick tracker reports as nicked become targets. A target already marked
        // nicked returns before a second automatic search starts.
        if (name == null || !nicks.isNicked(playerId)) return;
        Target target = targets.computeIfAbsent(playerId, id -> new Target(id, name));
        if (target.nick) return;

        target.nick = true;
        if (automatic) begin(target, null, false);

        changed();
    }

    @Override
    public void onNickChanged(UUID playerId, String name, boolean nicked) {
        // Losing the nick removes the target entirely, as if the player had left.
        if (nicked) onPlayerSeen(playerId, name, true);
        else onPlayerLeft(playerId);
    }

    @Override
    public void onPlayerLeft(UUID playerId) {
        Target target = targets.remove(playerId);
        if (target == null) return;
        // Cancelling bumps the request number, so a result still in flight for this player is
        // discarded.
        target.cancel();
        changed();
    }

    @Override
    public void onPlayerEquipmentReceived(UUID playerId, ItemStack stack) {
        Target target = targets.get(playerId);
        // Only automatic targets with a live search collect new items. Manual searches use the
        // items captured in begin.
        if (target == null || !target.automatic || target.search == null) return;
        enqueue(target.search, stack);
    }

    @Override
    public void onPlayerEquipmentChanged(UUID playerId, int changedSlots, long revision) {
        Target target = targets.get(playerId);
        if (target == null || !target.automatic || target.search == null) return;
        PlayerEquipmentSnapshot snapshot = equipment.loadedEquipment(playerId);
        if (snapshot == null) return;
        // Uses the same five-slot layout as currentItems. A slot is copied only when its bits in
        // changedSlots are set.
        for (int slot = 0; slot < 5; slot++) {
            if ((changedSlots & PlayerEquipmentCache.slotsFor(slot)) == 0) continue;
            enqueue(target.search, snapshot.copyEquipment(slot));
        }
    }

    private void enqueue(Search search, ItemStack stack) {
        DenickItem item = DenickItem.read(stack);
        // Items are keyed by query, so an item already pending keeps its first entry.
        if (item != null) search.pending.putIfAbsent(item.query, item);
    }

    @Override
    public void onPlayerEquipmentRemoved(UUID playerId) {
    }

    @Override
    public void onPlayerEquipmentReset() {
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        // Changes to other settings are ignored; only the nick marker setting rebinds the
        // provider.
        if (!started || !changes.affects(config.id(), config.nickMarker.id())) return;
        updateNickMarker();
    }

    @Override
    public void setAutomaticQueries(boolean enabled, boolean monitor, boolean successfulOnly) {
        client.check();
        // The flags are stored even before start, so start's call to updateMonitoring picks them
        // up.
        boolean turningOff = automatic && !enabled;
        boolean monitorChanged = monitorAutomatic != monitor;
        automatic = enabled;
        monitorAutomatic = monitor;
        successOnly = successfulOnly;
        if (!started) return;
        updateMonitoring();

        if (turningOff) {
            for (Target target : targets.values()) {
                if (!target.automatic || target.search == null) continue;
                target.cancel();
                // Clearing attempted lets onTick start these targets again once automatic queries
                // are switched back on.
                target.attempted = false;
            }
        }

        if (!monitorChanged) return;

        for (Target target : targets.values()) {
            if (!target.automatic || target.confirmed) continue;
            if (monitorAutomatic && automatic && target.search == null)
                begin(target, null, false);
            else if (!monitorAutomatic && target.search != null && !target.search.initial)
                target.cancel();
        }
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        if (!started || event.phase != TickEvent.Phase.END) return;

        client.check();
        // Runs before the ready check, so the Pit state stays current while the cache loads.
        inPit = pit.current().pitState() == PitState.IN_PIT;

        if (!ready) return;

        for (Target target : targets.values()) {
            // Automatic searches start only inside the Pit, once per target until attempted is
            // cleared.
            if (inPit && automatic && target.nick && !target.attempted)
                begin(target, null, false);

            Search search = target.search;
            // A busy search keeps one query in flight per target. Once the first query is done, a
            // search waits until new items are pending.
            if (search == null || search.busy || (!search.initial && search.pending.isEmpty()))
                continue;

            if (target.automatic && search.initial && !inPit)
                continue;

            query(target);
        }
    }

    /**
     * Slot 0 reads one accessor, and slots 1 to 4 read indices 0 to 3 of the other. Duplicate
     * queries collapse, and an unloaded player yields an empty list.
     */
    private List<DenickItem> currentItems(UUID id) {
        EntityPlayer player = players.loadedPlayer(id);
        Map<String, DenickItem> items = new LinkedHashMap<>();
        if (player != null) {
            for (int slot = 0; slot < 5; slot++) {
                ItemStack stack = slot == 0 ? player.func_70694_bm() : player.func_82169_q(slot - 1);
                DenickItem item = DenickItem.read(stack);
                if (item != null) items.putIfAbsent(item.query, item);
            }
        }

        return new ArrayList<>(items.values());
    }

    private void begin(Target target, ICommandSender sender, boolean force) {
        // Any earlier search or task is cancelled first. The items worn right now become the
        // initial pending set.
        target.cancel();
        target.automatic = sender == null;
        target.attempted = true;
        target.confirmed = false;
        target.search = new Search(currentItems(target.id), sender, force);
    }

    private void query(Target target) {
        Search search = target.search;
        boolean first = search.initial;
        List<DenickItem> items = new ArrayList<>();
        // The first query takes only the initialCount items captured in begin, in insertion order.
        // Items added later by equipment events wait for the next query.
        int count = first ? search.initialCount : search.pending.size();
        for (DenickItem item : search.pending.values()) {
            if (items.size() == count) break;
            items.add(item);
        }

        // The sort is stable, so items with a nonce of 10 or more move to the front and otherwise
        // keep their order.
        items.sort(Comparator.comparingInt(item -> item.nonce >= 10L ? 0 : 1));
        String cached = mappings.get(target.name.toLowerCase(Locale.ROOT));
        search.busy = true;
        long requestGeneration = generation;
        long request = target.request += 1L;
        // The worker polls this to stop early after a world reset, stop, a newer request for the
        // target, or an interrupt.
        BooleanSupplier cancelled = () -> !started || generation != requestGeneration
                || target.request != request || Thread.currentThread().isInterrupted();

        target.task = queryWorker.submit(() -> {
            String cachedDisplayName = null;

            try {
                // On a first, unforced query with a cached owner, that owner's name is shown at
                // once as "(cached)". The full query still runs to confirm or correct it.
                if (first && !search.force && cached != null) {
                    try {
                        cachedDisplayName = api.displayName(cached, cancelled);
                        String name = cachedDisplayName;
                        client.execute(() -> {
                            if (generation != requestGeneration || target.request != request) return;
                            String display = displayName(target);
                            if (!valid(target, requestGeneration, request)) return;

                            target.setRealDisplayName(name);
                            target.owner = cached;
                            reply(search.sender, ChatFeedback.Tone.SUCCESS, language.format("{0} §c-> {1} §c(cached)"
                                    , ChatFeedback.Tone.SUCCESS.argument(EnumChatFormatting.WHITE, display)
                                    , ChatFeedback.Tone.SUCCESS.argument(EnumChatFormatting.WHITE, name)));
                            changed();
                        });
                    } catch (IOException failure) {
                        LOGGER.debug("Could not resolve cached denick owner for {}", target.name, failure);
                    }
                }

                DenickQuery result = DenickQuery.run(api, items, search.force ? null : cached,
                        cachedDisplayName, cancelled);
                client.execute(() -> {
                    // This cheap check on the worker's captured counters comes first. valid then
                    // also requires a started feature, the same Target object still mapped, and
                    // the player still in Tab.
                    if (generation != requestGeneration || target.request != request) return;
                    String display = displayName(target);
                    if (!valid(target, requestGeneration, request)) return;

                    complete(target, search, items, cached, result, display);
                });
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /**
     * A target replaced by resetWorld or removed fails the identity check even when its request
     * number matches.
     */
    private boolean valid(Target target, long requestGeneration, long request) {
        return started && generation == requestGeneration && target.request == request
                && targets.get(target.id) == target && presence.contains(target.id);
    }

    private void complete(Target target, Search search, List<DenickItem> items, String cached, DenickQuery result, String display) {
        boolean first = search.initial;
        // Clearing busy lets onTick send the next batch. Queried items are removed so that only
        // newer ones remain pending.
        search.initial = false;
        search.busy = false;
        target.task = null;
        items.forEach(item -> search.pending.remove(item.query));

        if (result.displayName != null) {
            String previousName = target.realDisplayName;
            String previousOwner = target.owner;
            target.owner = result.owner;
            target.setRealDisplayName(result.displayName);
            target.confirmed = true;
            search.pending.clear();
            target.search = null;

            // A reply is sent only when forced or when the name or owner differs from what is
            // shown, so a confirmed cached result is not announced twice. "(updated)" appears when
            // the cached owner was wrong.
            if (search.force || !Objects.equals(previousName, result.displayName)
                    || !Objects.equals(previousOwner, result.owner)) {
                boolean corrected = cached != null && !Objects.equals(cached, result.owner);
                reply(search.sender, ChatFeedback.Tone.SUCCESS, corrected
                        ? language.format("{0} §c-> {1} §c(updated)"
                        , ChatFeedback.Tone.SUCCESS.argument(EnumChatFormatting.WHITE, display)
                        , ChatFeedback.Tone.SUCCESS.argument(EnumChatFormatting.WHITE, result.displayName))
                        : ChatFeedback.Tone.SUCCESS.argument(EnumChatFormatting.WHITE, display)
                        + " §c-> " + ChatFeedback.Tone.SUCCESS.argument(EnumChatFormatting.WHITE, result.displayName));
                changed();
            }

            // put returns the previous owner, so the cache is written only on change. If the
            // cached owner "a" is confirmed as "a", nothing is written.
            if (!Objects.equals(mappings.put(target.name.toLowerCase(Locale.ROOT), result.owner), result.owner))
                persist();
            return;
        }

        // The service answered without error yet found no owner for the original items, so the
        // cached identity and the shown real name are dropped.
        if (first && !items.isEmpty() && result.failure == null) {
            if (mappings.remove(target.name.toLowerCase(Locale.ROOT)) != null) {
                persist();
                if (search.sender != null || !successOnly)
                    reply(search.sender, ChatFeedback.Tone.WARNING, language.format("Cached identity for {0} is no longer confirmed"
                            , ChatFeedback.Tone.WARNING.argument(EnumChatFormatting.WHITE, target.name)));
            }
            target.setRealDisplayName(null);
            target.owner = null;
            changed();
        }

        target.confirmed = false;
        // Only automatic searches with monitoring on stay open to wait for new equipment. All
        // others end here.
        boolean monitoring = target.automatic && monitorAutomatic;
        if (!monitoring) {
            search.pending.clear();
            target.search = null;
        }

        // Warnings follow only the first query. Automatic searches send none when only successes
        // should be reported.
        if (!first || (search.sender == null && successOnly)) return;
        String message = items.isEmpty() ? Languages.source("No searchable equipment for {0}")
                : result.failure != null ? Languages.source("Could not query {0}")
                : Languages.source("No confirmed owner for {0}");
        message = language.format(message, ChatFeedback.Tone.WARNING.argument(EnumChatFormatting.WHITE, target.name));
        if (monitoring) message += ". " + language.translate("Waiting for new equipment");
        reply(search.sender, ChatFeedback.Tone.WARNING, message);
    }

    private void persist() {
        if (!writable) return;

        // The map is copied on the client thread so the worker writes a fixed snapshot while
        // mappings keeps changing.
        Map<String, String> saved = new LinkedHashMap<>(mappings);
        storageWorker.execute(() -> {
            try {
                store.write(saved);
            } catch (IOException | RuntimeException failure) {
                LOGGER.warn("Cannot save denick cache", failure);
            }
        });
    }

    private void reply(ICommandSender sender, ChatFeedback.Tone tone, String message) {
        // Automatic searches have no sender and reply to the local player. If there is none, the
        // message is dropped.
        ICommandSender recipient = sender == null ? minecraft.field_71439_g : sender;
        if (recipient != null) ChatFeedback.reply(recipient, tone, message);
    }

    private String displayName(Target target) {
        // Falls back to the Tab name when the name cache has no short name for the player.
        String displayName = names.shortName(target.id);
        return displayName == null ? target.name : displayName;
    }

    @Override
    public String listName(UUID playerId, String original) {
        client.check();
        // The marker is appended to the trimmed name of every player the tracker reports as
        // nicked, whether or not a real name is known.
        return nicks.isNicked(playerId) ? original.trim() + " §e§lN" : original;
    }

    @Override
    public String realDisplayName(UUID playerId) {
        client.check();
        if (!started) return null;

        Target target = targets.get(playerId);
        // Returns the name with the prestige shortened. It is null once stopped or for targets
        // that are not nicked, such as force queries.
        return target != null && target.nick ? target.shortRealDisplayName : null;
    }

    @Override
    public void addListener(Runnable listener) {
        client.check();
        listeners.add(listener);
    }

    @Override
    public void removeListener(Runnable listener) {
        client.check();
        listeners.remove(listener);
    }

    private void changed() {
        // Listeners are cleared in stop, so nothing is notified after it.
        listeners.notify(Runnable::run);
    }

    private static final class Target {

        final UUID id;
        final String name;
        boolean nick;
        boolean attempted;
        boolean automatic;
        boolean confirmed;
        @SuppressFBWarnings(value = "VO_VOLATILE_INCREMENT", matchType = SuppressMatchType.EXACT, justification = "Only the client thread writes the request number.")
        volatile long request;
        String owner;
        String realDisplayName;
        String shortRealDisplayName;
        Search search;
        Future<?> task;

        Target(UUID id, String name) {
            this.id = id;
            this.name = name;
        }

        void setRealDisplayName(String name) {
            realDisplayName = name;
            // Example: "[IV-120] Name" is stored in short form as "[120] Name". A name without the
            // pattern is kept as it is.
            shortRealDisplayName = name == null ? null : PRESTIGE_PREFIX.matcher(name).replaceFirst("[");
        }

        /**
         * Only the request, task and search are reset. nick, attempted, confirmed and owner are
         * left as they are for the caller to manage.
         */
        void cancel() {
            request = request + 1L;
            if (task != null) {
                task.cancel(true);
                task = null;
            }

            if (search != null) {
                search.pending.clear();
                search = null;
            }
        }
    }

    private static final class Search {

        /**
         * Maps each item's query to the item, in insertion order. The first query drains only the
         * items present at construction, and later ones drain what equipment events add.
         */
        final Map<String, DenickItem> pending = new LinkedHashMap<>();
        final ICommandSender sender;
        final boolean force;
        final int initialCount;
        boolean initial = true;
        boolean busy;

        Search(List<DenickItem> items, ICommandSender sender, boolean force) {
            items.forEach(item -> pending.put(item.query, item));
            this.sender = sender;
            this.force = force;
            // Counted after duplicates collapse, so it equals the number of distinct queries, not
            // of items passed in.
            initialCount = pending.size();
        }
    }

}
