/*
 * Keeps the friend and enemy lists. start() loads them on a single worker thread. changeMany and
 * replaceAll edit them under this object's lock and write them through the storage. Names without
 * an id are looked up through the resolver on that worker, with retries, until an id replaces the
 * name. Each successful write rebuilds the id-to-relation map that relationOf reads without the
 * lock. Listeners are only reached through the client executor: relation listeners get per-player
 * differences, change listeners a bare signal.
 */
package pit12.feature.client.relation;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pit12.feature.client.relation.api.IdentityLookupState;
import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationEntry;
import pit12.feature.client.relation.api.RelationListener;
import pit12.feature.client.relation.api.RelationReadiness;
import pit12.feature.client.relation.api.Relations;
import pit12.feature.client.relation.storage.JsonRelationStorage;
import pit12.feature.client.relation.storage.RelationStorage;
import pit12.shared.event.Listeners;
import pit12.shared.lifecycle.ClientLifecycle;
import pit12.shared.result.OperationResult;

/**
 * Friends and enemies, kept as one list in storage. Names added without an id are resolved to a
 * profile on the worker thread; only resolved entries answer relationOf. State is guarded by this
 * object's lock; listeners are told through the client executor.
 */
public final class RelationStore implements Relations, ClientLifecycle {
    private static final Logger LOGGER = LogManager.getLogger(RelationStore.class);
    /**
     * A failed lookup is tried this many times in all: failures of attempts 1 and 2 reschedule, a
     * third failure marks the name FAILED.
     */
    static final int ATTEMPTS = 3;
    /**
     * Base delay before a retry, multiplied by the attempt that just failed. Volatile because the
     * worker reads it.
     */
    static volatile long retryMillis = 10_000;

    private final RelationStorage storage;
    private final IdentityResolver resolver;
    private final Executor client;
    private final Listeners<Runnable> changeListeners = new Listeners<>();
    private final Listeners<RelationListener> listeners = new Listeners<>();
    /**
     * The list as edited and stored, kept at one entry per identity as indexOf matches them.
     * Guarded by the lock.
     */
    private final List<RelationEntry> entries = new ArrayList<>();
    /**
     * Lookup state per lower-cased name. put drops names no longer listed, and setLookup refuses
     * work for a name missing here.
     */
    private final Map<String, IdentityLookupState> lookups = new HashMap<>();
    /**
     * Last lookup problem per lower-cased name, kept in the order first recorded, for
     * lookupProblems.
     */
    private final Map<String, String> problems = new LinkedHashMap<>();
    /**
     * Only entries with an id. Always replaced by a new map and never changed afterwards, so
     * relationOf and the client-thread tasks read it without the lock.
     */
    private volatile Map<UUID, Relation> resolved = new HashMap<>();
    /** What the relation listeners were last told; read and written on the client thread only. */
    private Map<UUID, Relation> told = new HashMap<>();
    /**
     * Volatile because relationOf and readiness() read it without the lock.
     */
    private volatile RelationReadiness readiness = RelationReadiness.UNAVAILABLE;
    private volatile String readinessProblem;
    /**
     * Non-null only while started; load compares its own worker against it, and lookups check it
     * for null, to notice a stop.
     */
    private ScheduledExecutorService worker;

    public RelationStore(Path file, Executor client) {
        this(new JsonRelationStorage(file), new MojangProfileLookup(), client);
    }

    RelationStore(RelationStorage storage, IdentityResolver resolver, Executor client) {
        this.storage = storage;
        this.resolver = resolver;
        this.client = client;
    }

    @Override
    public synchronized void start() {
        // A second start while running does nothing, so the lists are not loaded twice.
        if (worker != null) {
            return;
        }
        // One daemon thread: it does not keep the JVM alive, and loads, lookups and retries run
        // one after another on it.
        worker = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "12pit-relations");
            thread.setDaemon(true);
            return thread;
        });
        readiness = RelationReadiness.LOADING;
        // The load task gets the worker it was started with, so it can tell whether that worker is
        // still current when the read finishes.
        ScheduledExecutorService current = worker;
        current.execute(() -> load(current));
    }

    @Override
    public synchronized void stop() {
        if (worker == null) {
            return;
        }
        // shutdownNow drops queued lookups and retries and interrupts a running task. A load still
        // reading finds a different worker and discards what it read.
        worker.shutdownNow();
        worker = null;
        entries.clear();
        lookups.clear();
        problems.clear();
        resolved = new HashMap<>();
        // With UNAVAILABLE, relationOf answers NONE and edits are refused until the next start
        // loads again.
        readiness = RelationReadiness.UNAVAILABLE;
        readinessProblem = null;
    }

    /**
     * Runs on the worker. Storage is read outside the lock, so callers of the synchronized methods
     * are not held up by the read. The result is published only if this worker is still current.
     */
    private void load(ScheduledExecutorService current) {
        List<RelationEntry> loaded;
        String problem = null;
        try {
            loaded = storage.load();
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not load relations", e);
            loaded = null;
            problem = "Could not load relations: " + e.getMessage();
        }
        // Nothing is handed to the client thread while the lock is held: the game runs its scheduled
        // tasks under the queue's lock, and those tasks (the web UI's routes) take this one.
        synchronized (this) {
            // A stop, or a stop and a new start, happened while reading: this result is stale and
            // nothing is published or announced.
            if (worker != current) {
                return;
            }
            if (loaded == null) {
                readinessProblem = problem;
                readiness = RelationReadiness.FAILED;
            } else {
                // put also queues a lookup for each name-only entry.
                put(loaded);
                readiness = RelationReadiness.READY;
            }
        }
        // On a successful load, relation listeners hear one load event instead of one change per
        // player. told is set to the loaded map, so the next tell() reports only later
        // differences.
        if (loaded != null) {
            client.execute(() -> {
                told = resolved;
                listeners.notify(RelationListener::onRelationsLoaded);
            });
        }
        // Reached after both a successful and a failed load, but not after a stale one.
        changed();
    }

    @Override
    public RelationReadiness readiness() {
        return readiness;
    }

    @Override
    public String readinessProblem() {
        return readinessProblem;
    }

    @Override
    public Relation relationOf(UUID playerId) {
        // NONE for everyone until loaded, and for name-only entries whose id is not yet known.
        return readiness == RelationReadiness.READY ? resolved.getOrDefault(playerId, Relation.NONE) : Relation.NONE;
    }

    @Override
    public synchronized List<RelationEntry> entries(Relation relation) {
        // A new list, so the caller can keep it after the lock is released.
        List<RelationEntry> result = new ArrayList<>();
        for (RelationEntry entry : entries) {
            if (entry.relation() == relation) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * "add" puts each name on the relation's list, moving it off the other list; "remove" takes
     * each entry (by id when it has one, else by name) off the list. One result per input.
     */
    @Override
    public synchronized OperationResult<List<OperationResult<Void>>> changeMany(Relation relation, String operation, List<RelationEntry> inputs) {
        if (readiness != RelationReadiness.READY) {
            return OperationResult.failure(readiness, "Relations are not ready");
        }
        boolean add = "add".equals(operation);
        // Read as (not add and not remove) or NONE: any other operation, or the NONE relation, is
        // refused and nothing changes.
        if (!add && !"remove".equals(operation) || relation == Relation.NONE) {
            return OperationResult.failure(operation, "Unknown relation change");
        }
        // Snapshot that save puts back if the write fails.
        List<RelationEntry> before = new ArrayList<>(entries);
        List<OperationResult<Void>> results = new ArrayList<>();
        for (RelationEntry input : inputs) {
            // Example: adding a name-only "steve" to ENEMY while FRIEND holds an entry with an id
            // and the name "Steve" finds that entry. The entry is moved, keeping its id and
            // spelling.
            int index = indexOf(input);
            RelationEntry found = index < 0 ? null : entries.get(index);
            if (add && found == null) {
                entries.add(new RelationEntry(input.playerId(), input.name(), relation));
                results.add(OperationResult.success(null, "Added"));
            } else if (add && found.relation() != relation) {
                entries.set(index, new RelationEntry(found.playerId(), found.name(), relation));
                results.add(OperationResult.success(null, "Moved from " + found.relation().name().toLowerCase(Locale.ROOT)));
            } else if (add) {
                results.add(OperationResult.failure("duplicate", "Already on this list"));
            } else if (found == null || found.relation() != relation) {
                results.add(OperationResult.failure("missing", "Not on this list"));
            } else {
                entries.remove(index);
                results.add(OperationResult.success(null, "Removed"));
            }
        }
        // All inputs go out in one write. If the write fails, every change is undone, and the
        // per-input results are replaced by one io failure.
        return commit(before, results);
    }

    @Override
    public synchronized OperationResult<Void> replaceAll(List<RelationEntry> inputs) {
        if (readiness != RelationReadiness.READY) {
            return OperationResult.failure(readiness, "Relations are not ready");
        }
        List<RelationEntry> before = new ArrayList<>(entries);
        entries.clear();
        // No checks here: the save that follows keeps only the first of any entries matching each
        // other.
        entries.addAll(inputs);
        return commit(before, null);
    }

    /**
     * Shared tail of both edits. If the write fails, listeners hear nothing; otherwise they are
     * told, and value is returned as the result.
     */
    private <T> OperationResult<T> commit(List<RelationEntry> before, T value) {
        try {
            save(before);
        } catch (IOException e) {
            return OperationResult.failure("io", "Could not save relations: " + e.getMessage());
        }
        tell();
        return OperationResult.success(value, "Saved");
    }

    /** Writes the entries, one per identity, and takes them as current; on failure the previous entries are put back. */
    private void save(List<RelationEntry> before) throws IOException {
        // Deduplicates before writing, so the file never holds two entries for one identity. The
        // copy is needed because setEntries clears entries before reading the list it is given.
        setEntries(new ArrayList<>(entries));
        try {
            storage.write(entries);
        } catch (IOException e) {
            LOGGER.warn("Could not save relations", e);
            // Only the list needs restoring: resolved and lookups still match the previous state,
            // because put runs only after a successful write.
            entries.clear();
            entries.addAll(before);
            throw e;
        }
        // Copied again, because put passes the list to setEntries, which clears entries first.
        put(new ArrayList<>(entries));
    }

    /** Takes the entries as current, keeping one per identity, and queues the unresolved names. */
    private void put(List<RelationEntry> list) {
        setEntries(list);
        Map<UUID, Relation> map = new HashMap<>();
        for (RelationEntry entry : entries) {
            // Lookups are keyed by lower-case name, so "Steve" and "steve" share one state.
            String key = entry.name().toLowerCase(Locale.ROOT);
            if (entry.playerId() != null) {
                map.put(entry.playerId(), entry.relation());
                lookups.put(key, IdentityLookupState.CONFIRMED);
            } else if (!lookups.containsKey(key) || lookups.get(key) == IdentityLookupState.CONFIRMED) {
                lookups.put(key, IdentityLookupState.WAITING);
                // worker is non-null here: put runs only from load with the current worker, or
                // from edits that require READY.
                worker.execute(() -> resolve(entry.name(), 1));
            }
        }
        // Forgets states and problems of names no longer listed; any pending lookup for such a
        // name then stops at setLookup.
        lookups.keySet().removeIf(key -> !hasName(key));
        problems.keySet().removeIf(key -> !hasName(key));
        // Published last, as a new map, so readers see either the old map or the complete new one.
        resolved = map;
    }

    private void setEntries(List<RelationEntry> list) {
        entries.clear();
        for (RelationEntry entry : list) {
            // The first entry wins. Example: [{A, "x", FRIEND}, {A, "y", ENEMY}] keeps only the
            // FRIEND entry.
            if (indexOf(entry) < 0) {
                entries.add(entry);
            }
        }
    }

    private boolean hasName(String key) {
        for (RelationEntry entry : entries) {
            if (entry.name().equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    /** The entry with the same id, or the same name when either has no id; -1 if none. */
    private int indexOf(RelationEntry input) {
        for (int i = 0; i < entries.size(); i++) {
            RelationEntry entry = entries.get(i);
            // When both have ids, names are ignored, so two players listed under the same name are
            // both kept. When either lacks an id, the name decides.
            if (input.playerId() != null && entry.playerId() != null ? input.playerId().equals(entry.playerId())
                    : input.name().equalsIgnoreCase(entry.name())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs on the worker; attempt counts from 1.
     */
    private void resolve(String name, int attempt) {
        String key = name.toLowerCase(Locale.ROOT);
        // Stops when the name was removed or the store stopped in the meantime.
        if (!setLookup(key, IdentityLookupState.RESOLVING, null)) {
            return;
        }
        MojangProfileLookup.Profile profile;
        try {
            // Names other than 1 to 16 letters, digits or underscores are not sent, and end as
            // NOT_FOUND.
            profile = name.matches("[A-Za-z0-9_]{1,16}") ? resolver.lookup(name) : null;
        } catch (IOException e) {
            if (attempt < ATTEMPTS) {
                setLookup(key, IdentityLookupState.RETRYING, null);
                // worker is read under the lock, so no retry is scheduled once stop() has set it
                // to null.
                synchronized (this) {
                    if (worker != null) {
                        // With the default of 10 000 ms, a retry waits 10 s after the first
                        // failure and 20 s after the second.
                        worker.schedule(() -> resolve(name, attempt + 1), retryMillis * attempt, TimeUnit.MILLISECONDS);
                    }
                }
            } else {
                setLookup(key, IdentityLookupState.FAILED, "Could not look up " + name + ": " + e.getMessage());
            }
            return;
        }
        if (profile == null) {
            setLookup(key, IdentityLookupState.NOT_FOUND, "No player is named " + name);
            return;
        }
        // The outcome is carried out of the lock, so tell() and setLookup hand work to the client
        // executor without holding it, as load explains.
        boolean saved = false;
        String failure = null;
        synchronized (this) {
            // Only the first name-only entry with this name is replaced; the loop also ends if the
            // store stops.
            for (int i = 0; worker != null && i < entries.size(); i++) {
                RelationEntry entry = entries.get(i);
                if (entry.playerId() == null && entry.name().equalsIgnoreCase(name)) {
                    List<RelationEntry> before = new ArrayList<>(entries);
                    // A name that resolves to an id already listed is dropped by save().
                    entries.set(i, new RelationEntry(profile.id(), profile.name(), entry.relation()));
                    try {
                        save(before);
                        saved = true;
                    } catch (IOException e) {
                        failure = "Could not save relations: " + e.getMessage();
                    }
                    break;
                }
            }
        }
        // On success, put inside save has already marked the entry's name CONFIRMED, because the
        // entry now has an id.
        if (saved) {
            tell();
        } else if (failure != null) {
            setLookup(key, IdentityLookupState.FAILED, failure);
        }
    }

    /** False when the name is no longer listed (or the store stopped), so its lookup is dropped. */
    private boolean setLookup(String key, IdentityLookupState state, String problem) {
        synchronized (this) {
            // Both checks are made under the lock, so a lookup for a name removed by an edit, or
            // by a stop, never brings its state back.
            if (worker == null || !lookups.containsKey(key)) {
                return false;
            }
            lookups.put(key, state);
            // A problem stays until its name leaves the list; a later successful lookup does not
            // clear it.
            if (problem != null) {
                problems.put(key, problem);
            }
        }
        changed();
        return true;
    }

    /**
     * Tells the listeners how the resolved relations differ from what they last heard. The difference is
     * taken when the task runs, so tasks queued from the worker and the client thread in either order
     * leave the listeners with the current relations.
     */
    private void tell() {
        // Example: told holds {A=FRIEND, B=ENEMY} and resolved holds {B=FRIEND, C=ENEMY}.
        // Listeners then hear A FRIEND→NONE, B ENEMY→FRIEND and C NONE→ENEMY.
        client.execute(() -> {
            Map<UUID, Relation> old = told;
            Map<UUID, Relation> now = resolved;
            told = now;
            for (Map.Entry<UUID, Relation> entry : old.entrySet()) {
                if (!now.containsKey(entry.getKey())) {
                    listeners.notify(listener -> listener.onRelationChanged(entry.getKey(), entry.getValue(), Relation.NONE));
                }
            }
            for (Map.Entry<UUID, Relation> entry : now.entrySet()) {
                Relation before = old.getOrDefault(entry.getKey(), Relation.NONE);
                if (before != entry.getValue()) {
                    listeners.notify(listener -> listener.onRelationChanged(entry.getKey(), before, entry.getValue()));
                }
            }
        });
        // Change listeners are told after each successful save, even when no resolved relation
        // differs.
        changed();
    }

    private void changed() {
        // Only queued here; the listeners run on the client thread.
        client.execute(() -> changeListeners.notify(Runnable::run));
    }

    @Override
    public synchronized IdentityLookupState resolutionOf(String name) {
        // UNKNOWN for names never listed or already dropped.
        return lookups.getOrDefault(name.toLowerCase(Locale.ROOT), IdentityLookupState.UNKNOWN);
    }

    @Override
    public synchronized List<String> lookupProblems() {
        // A copy, in the order the problems were first recorded.
        return new ArrayList<>(problems.values());
    }

    @Override
    public void addListener(RelationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(RelationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    @Override
    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }
}
