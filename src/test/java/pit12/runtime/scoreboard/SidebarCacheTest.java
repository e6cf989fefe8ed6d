/*
 * Checks that SidebarCache shows only the objective in the sidebar display slot. Lines are ordered
 * by score, highest first, and rendered with the owner's team prefix and suffix. Listeners hear
 * (previous, current) for each line position that changes. Each score helper refreshes the cache
 * after the connection applies the packet.
 */
package pit12.runtime.scoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.server.S3BPacketScoreboardObjective;
import net.minecraft.network.play.server.S3CPacketUpdateScore;
import net.minecraft.network.play.server.S3DPacketDisplayScoreboard;
import net.minecraft.network.play.server.S3EPacketTeams;

import org.junit.jupiter.api.Test;

import pit12.platform.forge.host.InHost;
import pit12.runtime.TestClient;

class SidebarCacheTest {
    private final TestClient client = new TestClient();
    private final SidebarCache sidebar = new SidebarCache(client.session);

    @Test
    void showsTheSidebarObjectivesScoresTopFirstWithTheirTeams() {
        client.connect(new NetHandlerPlayClient());
        List<String> events = new ArrayList<>();
        sidebar.addListener((previous, current) -> events.add(text(previous) + " -> " + text(current)));
        NetHandlerPlayClient connection = client.connection;
        connection.handleScoreboardObjective(new S3BPacketScoreboardObjective("pit", "§e§lPIT", 0));
        // The objective exists but isn't displayed yet, so the cache has nothing to show.
        sidebar.onSidebarPacket(null);
        score("Level", 3);
        // An owner starting with # is left out of the lines, despite its top score of 9.
        score("#hidden", 9);
        score("Gold", 2);
        score("Fight", 1);
        // The team wraps Fight as "Status: §c" + "Fight" + "ing".
        connection.handleTeams(new S3EPacketTeams("status", "Status: §c", "ing", List.of("Fight"), 0));
        sidebar.onSidebarPacket(null);
        // Nothing was in the sidebar slot, so the cache has reported no line yet.
        assertEquals(List.of(), events);
        // Slot 1 is the sidebar; from here on the pit objective is shown.
        connection.handleDisplayScoreboard(new S3DPacketDisplayScoreboard(1, "pit"));
        sidebar.onSidebarPacket(null);
        // Level 3, Gold 2, Fight 1 in score order; #hidden is absent.
        assertEquals(List.of("Level", "Gold", "Status: §cFighting"), lines());
        assertEquals("§e§lPIT", sidebar.title());
        score("Gold", 4);
        assertEquals(List.of("null -> Level", "null -> Gold", "null -> Status: §cFighting",
                "Level -> Gold", "Gold -> Level"), events);
        // Scores 10 to 29 put 20 new lines above the others.
        for (int i = 0; i < 20; i++) score("Line" + i, 10 + i);
        // The sidebar keeps at most 15 lines.
        assertEquals(15, sidebar.lines().size());
        // Line19 has score 29, the highest.
        assertEquals("Line19", lines().get(0));
    }

    @Test
    void aRetitledSidebarShowsItsNewTitle() throws Exception {
        // When InHost.forked() is true, the test returns at once and checks nothing.
        if (InHost.forked()) return;
        client.connect(new NetHandlerPlayClient());
        client.connection.handleScoreboardObjective(new S3BPacketScoreboardObjective("pit", "LOBBY", 0));
        client.connection.handleDisplayScoreboard(new S3DPacketDisplayScoreboard(1, "pit"));
        // Mode 2 retitles an existing objective, and the cache reports the new title.
        client.connection.handleScoreboardObjective(new S3BPacketScoreboardObjective("pit", "THE PIT", 2));
        assertEquals("THE PIT", sidebar.title());
    }

    private void score(String owner, int value) {
        client.connection.handleUpdateScore(new S3CPacketUpdateScore(owner, "pit", value, S3CPacketUpdateScore.Action.CHANGE));
        sidebar.onSidebarPacket(null);
    }

    private List<String> lines() {
        return sidebar.lines().stream().map(SidebarCacheTest::text).collect(Collectors.toList());
    }

    private static String text(SidebarLine line) {
        // A null line prints as "null", as in the first events, where a position had no previous
        // line.
        return line == null ? "null" : line.formattedText(null);
    }
}
