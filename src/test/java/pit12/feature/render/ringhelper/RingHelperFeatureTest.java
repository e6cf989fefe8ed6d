/*
 * Sets up a pit sidebar, two floor blocks and a held block item, starts RingHelperFeature, then
 * posts client end-of-tick events on the Forge bus. After each tick it reads the feature's private
 * targets list by reflection to see which rim columns of the middle would be outlined. The
 * feature, the PitContext and the SidebarCache all share the one TestClient session, so the
 * scoreboard packets handled by the connection are what the pit context works from.
 */
package pit12.feature.render.ringhelper;

import net.minecraft.block.Block;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.S3BPacketScoreboardObjective;
import net.minecraft.network.play.server.S3DPacketDisplayScoreboard;
import net.minecraft.util.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.Test;

import pit12.runtime.TestClient;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.pit.PitContext;
import pit12.runtime.scoreboard.SidebarCache;
import pit12.shared.rendering.TextureState;

class RingHelperFeatureTest {
    private final TestClient client = new TestClient();
    private final SidebarCache sidebar = new SidebarCache(client.session);
    private final PitContext pit = new PitContext(client.session, sidebar);
    private final RingHelperFeature feature;

    RingHelperFeatureTest() {
        // The catalog is given Runnable::run as its runner, so any task it passes on runs at once
        // on the calling thread.
        ConfigCatalog configs = new ConfigCatalog(Runnable::run);
        RingHelperConfig config = new RingHelperConfig();
        configs.register(config);
        feature = new RingHelperFeature(client.minecraft, configs, config, client.session, pit, new TextureState());
    }

    /** The drawing can't run here (GL needs a display), so this reads the targets the renderer would outline. */
    @Test
    void outlinesTheOpenColumnsOnTheMiddlesRimAboveItsFloor() throws Exception {
        client.connect(new NetHandlerPlayClient());
        client.world.func_175652_B(new BlockPos(0, 100, 0));
        client.connection.handleScoreboardObjective(new S3BPacketScoreboardObjective("pit", "§e§lTHE PIT", 0));
        client.connection.handleDisplayScoreboard(new S3DPacketDisplayScoreboard(1, "pit"));
        // Tells the sidebar cache that the sidebar changed, after both the objective and its
        // display packet have been handled.
        sidebar.onSidebarPacket(null);
        client.world.blocks.add(new BlockPos(0, 90, 0));
        // This block sits in the rim column at x 8, z 0, two above the floor height 90. The
        // assertions below expect that column, and only that one, to drop out of the targets.
        client.world.blocks.add(new BlockPos(8, 92, 0));
        client.local.field_70165_t = 3;
        // Puts a block item in slot 0 of setCurrentItemOrArmor, so the player holds a block when
        // the feature ticks.
        client.local.setCurrentItemOrArmor(0, new ItemStack(new ItemBlock(new Block())));
        feature.start();
        tick();
        List<BlockPos> rim = pit.current().map().mid().edgeColumns();
        List<?> targets = targets();
        // One fewer than the rim's columns: every column but (8, 90, 0) counts as open.
        assertEquals(rim.size() - 1, targets.size());
        assertTrue(targets.contains(new BlockPos(0, 90, 8)));
        assertTrue(targets.contains(new BlockPos(-8, 90, 0)));
        assertFalse(targets.contains(new BlockPos(8, 90, 0)));

        // With this value at 20, the next tick must leave no targets at all.
        client.local.field_70165_t = 20;
        tick();
        assertTrue(targets().isEmpty());
        feature.stop();
    }

    private void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Returns the feature's own list object, read through reflection. A rename of the field makes
     * getDeclaredField throw, and the test fails there.
     */
    private List<?> targets() throws ReflectiveOperationException {
        var field = RingHelperFeature.class.getDeclaredField("targets");
        field.setAccessible(true);
        return (List<?>) field.get(feature);
    }
}
