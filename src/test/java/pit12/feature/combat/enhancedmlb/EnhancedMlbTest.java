/*
 * Checks when the mixin's release redirect keeps a bow draw going. It sets the held stack, the
 * stack in use and the ticks of use on the local player. It then invokes the redirect's private
 * method on the same redirect instance the feature was built with. A draw survives only while the
 * feature is started and enabled, a mega longbow is both held and in use, and it is before the
 * third tick.
 */
package pit12.feature.combat.enhancedmlb;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

import pit12.feature.combat.enhancedmlb.mixin.MinecraftRedirect;
import pit12.runtime.TestClient;

/** runTick's release of an item in use, through the redirect the mixin puts on it. */
class EnhancedMlbTest {
    /**
     * Anonymous instance that both the feature and released() share, so the feature's state
     * decides what the redirect does.
     */
    private final MinecraftRedirect minecraft = new MinecraftRedirect() { };
    private final EnhancedMlbConfig config = new EnhancedMlbConfig();
    private final EnhancedMlbFeature feature = new EnhancedMlbFeature(config, minecraft);
    private final TestClient client = new TestClient();

    /** Holds one stack, uses another for the ticks, lets go as runTick does: did the use end? */
    private boolean released(ItemStack held, ItemStack used, int ticks) throws Exception {
        EntityPlayer player = client.local;
        player.setCurrentItemOrArmor(0, held);
        player.itemInUse = used;
        // The tick count compared against the third-tick limit.
        player.itemInUseTicks = ticks;
        // The redirect method is private and prefixed, so it is looked up by its exact name and
        // parameter types and made accessible.
        Method release = MinecraftRedirect.class.getDeclaredMethod("pit12$releaseBow", PlayerControllerMP.class, EntityPlayer.class);
        release.setAccessible(true);
        release.invoke(minecraft, new PlayerControllerMP(client.minecraft), player);
        // True when the player is no longer using an item, meaning the release went through.
        return !player.func_71039_bw();
    }

    @Test
    void keepsAMegaLongbowInUseBeforeItsThirdTickOnly() throws Exception {
        client.connect(new NetHandlerPlayClient());
        ItemStack mlb = TestClient.enchanted("bow", "mega_longbow", 1);
        feature.start();
        assertTrue(released(mlb, mlb, 1)); // off by default
        config.setEnabled(true);
        // Tick 2 is still before the third tick, so the draw is kept.
        assertFalse(released(mlb, mlb, 2));
        // At tick 3 the limit is reached and the release goes through.
        assertTrue(released(mlb, mlb, 3));
        ItemStack telebow = TestClient.enchanted("bow", "telebow", 1);
        // A telebow is released even at tick 0, so only the mega longbow enchantment keeps a draw.
        assertTrue(released(telebow, telebow, 0));
        ItemStack sword = TestClient.enchanted("golden_sword", "mega_longbow", 1);
        // The enchantment on a sword does not count; the item must be a bow.
        assertTrue(released(sword, sword, 0));
        assertTrue(released(mlb.func_77946_l(), mlb, 0)); // the hand no longer holds the drawn bow
        feature.stop();
        // After stop even tick 0 releases, so stopping undoes the redirect's effect.
        assertTrue(released(mlb, mlb, 0));
    }
}
