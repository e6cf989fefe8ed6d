/*
 * Three independent tests, each starting its own forked client with HostRun in a temporary game
 * folder and driving it with typed lines. The first covers chat macros through the /macro command,
 * a key press and the saved macros.json. The second covers the possibly-banned alert after the
 * removal notice. The third covers team packets with the scoreboard fix on, then switched off
 * through the web UI's settings endpoint.
 */
package pit12.platform.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chat macro command and its key, the ban alert and the scoreboard fix, typed into the stand-in host. */
class MiscStartTest {
    @Test
    void macroCommandBindsListsAndRemovesMacrosKeptInTheConfigFolderAndTheKeySendsIt(@TempDir Path gameDir) throws Exception {
        HostRun run = new HostRun(gameDir);
        assertTrue(run.awaitOutput("pit12 started", 60), run.output());
        // The client starts with zero macros. The line is retyped because commands can refuse
        // while a file loads.
        assertTrue(run.retypeUntil("/macro list", "[CHAT] \u00a77Chat macros: \u00a7b0", 10), run.output());
        // h's text holds a section sign and is refused, and removing G deletes the macro bound to
        // g. That leaves f as the one macro the list counts.
        run.type("/macro bind f gg everyone", "/macro bind g hi", "/macro bind h \u00a7cred", "/macro remove G", "/macro list");
        // Keys are shown in upper case, so the binding made with f is listed as F.
        assertTrue(run.awaitOutput("[CHAT] \u00a77\u00a7bF\u00a77: \u00a7fgg everyone", 10), run.output());
        assertTrue(run.output().contains("[CHAT] \u00a7cThe chat message contains an invalid character"), run.output());
        assertTrue(run.output().contains("[CHAT] \u00a77Chat macros: \u00a7b1"), run.output());
        run.type("key F");
        // Pressing F sends the bound text to the server as chat.
        assertTrue(run.awaitOutput("[SENT] gg everyone", 10), run.output());
        assertEquals(0, run.end(), run.output());
        // The file is saved when the client ends. Newlines and the indent after them are stripped,
        // so only the content is compared.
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
        // Bob left 200 ms after the notice, the closest to it. The alert shows a plus offset after
        // his name.
        assertTrue(run.awaitOutput("[CHAT] \u00a7ePossibly banned player: \u00a7fBob\u00a7e \u00a7e(\u00a7f+", 10), run.output());
        // Gives any later alert for Alice or Carol time to show before the check that none did.
        Thread.sleep(1500);
        assertEquals(0, run.end(), run.output());
        assertFalse(run.output().matches("(?s).*Possibly banned player: \u00a7f(Alice|Carol).*"), run.output());
    }

    @Test
    void teamChangesTheScoreboardRefusesAreSkippedWhileTheFixIsOn(@TempDir Path gameDir) throws Exception {
        HostRun run = new HostRun(gameDir);
        assertTrue(run.awaitOutput("pit12 started", 60), run.output());
        // Some of these team lines are ones the scoreboard would refuse. The echoed "still here"
        // proves the client thread got past them.
        run.type("team red [R]_ - Alice", "team red [X] - Bob", "team remove red Carol", "team remove blue", "still here");
        assertTrue(run.awaitOutput("[CHAT] still here", 10), run.output());
        // The web UI port is picked at start, so its address is taken from the log line.
        String webUi = run.output().replaceAll("(?s).*Web UI at (\\S+).*", "$1");
        HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build().send(HttpRequest.newBuilder(URI.create(webUi + "api/settings/scoreboardfix/enabled"))
                .PUT(HttpRequest.BodyPublishers.ofString("{\"value\":false}")).build(), HttpResponse.BodyHandlers.discarding());
        run.type("team red [X] - Bob");
        // Off, the refusal crashes the client's thread.
        assertTrue(run.awaitOutput("IllegalArgumentException", 10), run.output());
        // Destroyed rather than ended, because the client thread has crashed and no exit code is
        // checked.
        run.process.destroy();
    }
}
