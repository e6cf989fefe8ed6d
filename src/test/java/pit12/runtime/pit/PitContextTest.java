/*
 * Checks that PitContext finds the Pit from the sidebar title and measures spawn from the world's
 * spawn point, but only while some owner retains it. The helper puts an objective in the sidebar
 * slot and refreshes SidebarCache, which PitContext reads.
 */
package pit12.runtime.pit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.server.S3BPacketScoreboardObjective;
import net.minecraft.network.play.server.S3DPacketDisplayScoreboard;
import net.minecraft.util.BlockPos;

import org.junit.jupiter.api.Test;

import pit12.runtime.TestClient;
import pit12.runtime.scoreboard.SidebarCache;

class PitContextTest {
    private final TestClient client = new TestClient();
    private final SidebarCache sidebar = new SidebarCache(client.session);
    /**
     * PitContext reads the sidebar cache, so the cache must exist first.
     */
    private final PitContext pit = new PitContext(client.session, sidebar);

    @Test
    void theSidebarTitleTellsThePitAndTheSpawnPointItsSpawn() {
        client.connect(new NetHandlerPlayClient());
        // The spawn at (0, 100, 0) is where map().spawnY() later gets 100.
        client.world.func_175652_B(new BlockPos(0, 100, 0));
        show("pit", "§e§lTHE PIT");
        // The Pit title is already showing, yet with no owner the context still reports
        // NOT_IN_PIT.
        assertEquals(PitState.NOT_IN_PIT, pit.current().pitState());
        pit.retain(this);
        PitSnapshot snapshot = pit.current();
        assertEquals(PitState.IN_PIT, snapshot.pitState());
        assertNotNull(snapshot.map().mid());
        assertEquals(100, snapshot.map().spawnY());
        // (5, 100, -5) is near the spawn at its height; y 99 is below it and x 60 is too far out,
        // so the next two checks count as outside.
        assertEquals(SpawnState.IN_SPAWN, snapshot.spawnStateAt(5, 100, -5));
        assertEquals(SpawnState.OUTSIDE_SPAWN, snapshot.spawnStateAt(5, 99, -5));
        assertEquals(SpawnState.OUTSIDE_SPAWN, snapshot.spawnStateAt(60, 100, 0));
        show("lobby", "§bSPITFIRE LOBBY");
        assertEquals(PitState.NOT_IN_PIT, pit.current().pitState());
        // Once the lobby title replaces the Pit title, the spawn state is UNKNOWN rather than
        // OUTSIDE_SPAWN.
        assertEquals(SpawnState.UNKNOWN, pit.current().spawnStateAt(5, 100, -5));
        show("pit", "§e§lTHE PIT");
        // The Pit title is back, but releasing the only owner turns the context off, so it reports
        // NOT_IN_PIT again.
        pit.release(this);
        assertEquals(PitState.NOT_IN_PIT, pit.current().pitState());
    }

    /**
     * Registers the objective, shows it in display slot 1 (the sidebar), then makes the cache
     * re-read the sidebar; the cache ignores the packet argument here, so null works.
     */
    private void show(String objective, String title) {
        client.connection.handleScoreboardObjective(new S3BPacketScoreboardObjective(objective, title, 0));
        client.connection.handleDisplayScoreboard(new S3DPacketDisplayScoreboard(1, objective));
        sidebar.onSidebarPacket(null);
    }
}
