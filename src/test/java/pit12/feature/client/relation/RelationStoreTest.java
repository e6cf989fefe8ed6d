package pit12.feature.client.relation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.feature.client.relation.api.IdentityLookupState;
import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationEntry;
import pit12.feature.client.relation.api.RelationListener;
import pit12.feature.client.relation.api.RelationReadiness;
import pit12.feature.client.relation.storage.RelationStorage;
import pit12.shared.result.OperationResult;
import pit12.standin.MojangProfileService;

class RelationStoreTest {
    static final UUID STEVE = UUID.fromString("069a79f4-44e9-4726-a5be-fca90e38aaf5");

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 200, "timed out");
            Thread.sleep(25);
        }
    }

    static List<RelationEntry> names(String... names) {
        List<RelationEntry> entries = new ArrayList<>();
        for (String name : names) {
            entries.add(new RelationEntry(null, name, Relation.FRIEND));
        }
        return entries;
    }

    static List<String> messages(OperationResult<List<OperationResult<Void>>> batch) {
        List<String> messages = new ArrayList<>();
        batch.value().forEach(result -> messages.add(result.message()));
        return messages;
    }

    /** Entries in memory; the writes fail while failing is set. */
    static final class Memory implements RelationStorage {
        List<RelationEntry> saved = new ArrayList<>();
        boolean failing;

        @Override
        public List<RelationEntry> load() throws IOException {
            if (failing) {
                throw new IOException("broken");
            }
            return saved;
        }

        @Override
        public void write(List<RelationEntry> entries) throws IOException {
            if (failing) {
                throw new IOException("disk full");
            }
            saved = new ArrayList<>(entries);
        }
    }

    @Test
    void namesResolveThroughTheProfileServiceStandInAndComeBack(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("names.json"), "{\"Steve\": \"069a79f444e94726a5befca90e38aaf5\"}");
        HttpServer service = MojangProfileService.start(0, dir.resolve("names.json"));
        System.setProperty("pit12.mojang.url", "http://127.0.0.1:" + service.getAddress().getPort());
        try {
            RelationStore store = new RelationStore(dir.resolve("relations.json"), Runnable::run);
            store.start();
            await(() -> store.readiness() == RelationReadiness.READY);
            store.changeMany(Relation.FRIEND, "add", names("steve", "Nobody"));
            await(() -> store.resolutionOf("Nobody") == IdentityLookupState.NOT_FOUND
                    && store.resolutionOf("steve") == IdentityLookupState.CONFIRMED);
            assertEquals(Relation.FRIEND, store.relationOf(STEVE));
            assertEquals("Steve", store.entries(Relation.FRIEND).get(0).name());
            assertEquals(List.of("No player is named Nobody"), store.lookupProblems());
            store.stop();

            RelationStore again = new RelationStore(dir.resolve("relations.json"), Runnable::run);
            again.start();
            await(() -> again.readiness() == RelationReadiness.READY);
            assertEquals(Relation.FRIEND, again.relationOf(STEVE));
            assertEquals(2, again.entries(Relation.FRIEND).size());
        } finally {
            service.stop(0);
            System.clearProperty("pit12.mojang.url");
        }
    }

    @Test
    void changesAddMoveRemoveAndSkipDuplicates() throws Exception {
        Memory memory = new Memory();
        List<String> told = new ArrayList<>();
        RelationStore store = new RelationStore(memory, name -> name.toLowerCase().startsWith("steve") ? new MojangProfileLookup.Profile(STEVE, "Steve") : null, Runnable::run);
        store.addListener(new RelationListener() {
            @Override
            public void onRelationsLoaded() {
                told.add("loaded");
            }

            @Override
            public void onRelationChanged(UUID playerId, Relation oldRelation, Relation newRelation) {
                told.add(oldRelation + ">" + newRelation);
            }
        });
        store.start();
        await(() -> store.readiness() == RelationReadiness.READY);
        assertEquals(List.of("Added", "Added", "Already on this list"), messages(store.changeMany(Relation.FRIEND, "add", names("Steve", "Alex", "ALEX"))));
        await(() -> told.contains("NONE>FRIEND"));
        assertEquals(List.of("Moved from friend"), messages(store.changeMany(Relation.ENEMY, "add", names("steve"))));
        assertEquals(Relation.ENEMY, store.relationOf(STEVE));
        OperationResult<List<OperationResult<Void>>> removed = store.changeMany(Relation.FRIEND, "remove",
                List.of(new RelationEntry(STEVE, "Steve", Relation.FRIEND), new RelationEntry(null, "alex", Relation.FRIEND)));
        assertEquals(List.of("Not on this list", "Removed"), messages(removed));
        assertEquals(List.of("loaded", "NONE>FRIEND", "FRIEND>ENEMY"), told);
        // A name that turns out to be an id already listed is dropped once resolved.
        store.changeMany(Relation.FRIEND, "add", names("Steve_alt"));
        await(() -> store.entries(Relation.FRIEND).isEmpty());
        assertEquals(List.of("Steve"), memory.saved.stream().map(RelationEntry::name).toList());
    }

    @Test
    void failedWritesChangeNothingAndFailedLoadsRefuseChanges() throws Exception {
        Memory memory = new Memory();
        RelationStore store = new RelationStore(memory, name -> null, Runnable::run);
        store.start();
        await(() -> store.readiness() == RelationReadiness.READY);
        memory.failing = true;
        assertFalse(store.changeMany(Relation.FRIEND, "add", names("Alex")).succeeded());
        assertTrue(store.entries(Relation.FRIEND).isEmpty());

        RelationStore broken = new RelationStore(memory, name -> null, Runnable::run);
        broken.start();
        await(() -> broken.readiness() == RelationReadiness.FAILED);
        assertEquals("Could not load relations: broken", broken.readinessProblem());
        assertFalse(broken.replaceAll(List.of()).succeeded());
    }

    @Test
    void lookupsThatCannotReachTheServiceAreRetriedThenFail() throws Exception {
        RelationStore.retryMillis = 1;
        int[] calls = {0};
        RelationStore store = new RelationStore(new Memory(), name -> {
            calls[0]++;
            throw new IOException("offline");
        }, Runnable::run);
        store.start();
        await(() -> store.readiness() == RelationReadiness.READY);
        store.changeMany(Relation.FRIEND, "add", names("Alex"));
        await(() -> store.resolutionOf("alex") == IdentityLookupState.FAILED);
        assertEquals(RelationStore.ATTEMPTS, calls[0]);
        assertEquals(List.of("Could not look up Alex: offline"), store.lookupProblems());
    }
}
