package pit12.platform.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chat macro command, its key and the ban alert, typed into the stand-in host. */
class MiscStartTest {
    @Test
    void macroCommandBindsListsAndRemovesMacrosKeptInTheConfigFolderAndTheKeySendsIt(@TempDir Path gameDir) throws Exception {
        HostRun run = new HostRun(gameDir);
        assertTrue(run.awaitOutput("pit12 started", 60), run.output());
        Thread.sleep(500);
        run.type("/macro bind f gg everyone", "/macro bind g hi", "/macro bind h \u00a7cred", "/macro remove G", "/macro list");
        assertTrue(run.awaitOutput("[CHAT] \u00a77\u00a7bF\u00a77: \u00a7fgg everyone", 10), run.output());
        assertTrue(run.output().contains("[CHAT] \u00a7cThe chat message contains an invalid character"), run.output());
        assertTrue(run.output().contains("[CHAT] \u00a77Chat macros: \u00a7b1"), run.output());
        run.type("key F");
        assertTrue(run.awaitOutput("[SENT] gg everyone", 10), run.output());
        assertEquals(0, run.end(), run.output());
        assertEquals("{\"F\": \"gg everyone\"}",
                Files.readString(gameDir.resolve("config/pit12/macros.json")).replaceAll("\\n\\s*", ""));
    }

    @Test
    void warnsOfThePlayerWhoLeftTabClosestToTheRemovalNotice(@TempDir Path gameDir) throws Exception {
        HostRun run = new HostRun(gameDir);
        assertTrue(run.awaitOutput("pit12 started", 60), run.output());
        run.type("tab add Alice", "tab add Bob", "tab add Carol", "tab remove Alice");
        // Alice left more than a second before the notice; Carol came back; Bob leaves just after it.
        Thread.sleep(1500);
        run.type("A player has been removed from your game for hacking or abuse.", "tab remove Carol", "tab add Carol");
        Thread.sleep(200);
        run.type("tab remove Bob");
        assertTrue(run.awaitOutput("[CHAT] \u00a7ePossibly banned player: \u00a7fBob\u00a7e \u00a7e(\u00a7f+", 10), run.output());
        Thread.sleep(1500);
        assertEquals(0, run.end(), run.output());
        assertFalse(run.output().matches("(?s).*Possibly banned player: \u00a7f(Alice|Carol).*"), run.output());
    }
}
