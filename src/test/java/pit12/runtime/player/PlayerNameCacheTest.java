/*
 * Checks that PlayerNameCache builds names from a tab entry plus the team prefix, and picks a
 * color from the prefix. It only reads these while retained, and it keeps them until told that a
 * team changed.
 */
package pit12.runtime.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.server.S38PacketPlayerListItem.Action;
import net.minecraft.network.play.server.S3EPacketTeams;

import org.junit.jupiter.api.Test;

import pit12.runtime.TestClient;

class PlayerNameCacheTest {
    @Test
    void readsTabNamesAndKeepsThemUntilATeamChanges() {
        TestClient client = new TestClient();
        TabPresence presence = new TabPresence(client.session);
        PlayerNameCache names = new PlayerNameCache(client.session, presence);
        client.connect(new NetHandlerPlayClient());
        UUID bob = UUID.randomUUID();
        client.connection.handlePlayerListItem(TestClient.tab(Action.ADD_PLAYER, bob, "Bob"));
        // Mode 0 creates team "t" with this prefix and Bob as its member.
        client.connection.handleTeams(new S3EPacketTeams("t", "§7[§bXII§7-§e120§7] §9", "", List.of("Bob"), 0));
        // Retained only after the tab entry and team exist, so the cache reads them as it starts.
        names.retain(this);
        assertEquals("§7[§bXII§7-§e120§7] §9Bob", names.displayName(bob));
        // The short name drops the "§bXII§7-" part of the bracket and keeps the §e120 part and the
        // name.
        assertEquals("§7[§e120§7] §9Bob", names.shortName(bob));
        // The prefix's last color code is §9, so the result is 9.
        assertEquals(9, names.teamNameColor(bob));
        // Mode 2 updates the team's prefix to §c; the cache learns of it only through
        // onTeamChanged below.
        client.connection.handleTeams(new S3EPacketTeams("t", "§c", "", List.of(), 2));
        names.onTeamChanged(client.world.func_96441_U().func_96508_e("t"));
        // §c is hex c, which is 12.
        assertEquals(12, names.teamNameColor(bob));
        assertNull(names.shortName(UUID.randomUUID()));
        // An unknown player has a null short name and color -1.
        assertEquals(-1, names.teamNameColor(UUID.randomUUID()));
    }
}
