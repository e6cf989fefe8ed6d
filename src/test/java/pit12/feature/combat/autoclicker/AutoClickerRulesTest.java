/*
 * Checks two rules of the auto clicker without a display. The first test drives ClickSchedule with
 * a pair of clicks-per-second values, given in either order, over a fake nanosecond clock. The
 * second holds each kind of item in turn and reads the feature's private held-item checks through
 * reflection.
 */
package pit12.feature.combat.autoclicker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.item.Item;
import net.minecraft.item.ItemAxe;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemSpade;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;

import org.junit.jupiter.api.Test;

import pit12.runtime.TestClient;
import pit12.runtime.input.InputBlocker;

/** The clicker's frame first asks LWJGL's Display (which needs a display) if the window is active: its rules here. */
class AutoClickerRulesTest {
    /**
     * One millisecond in nanoseconds, the unit of the clock passed to ready().
     */
    private static final long MS = 1_000_000L;

    @Test
    void clicksOneDelayAfterStartingThenEveryFirstToSecondCpsPeriodInEitherOrder() {
        for (int[] cps : new int[][] {{10, 20}, {20, 10}}) {
            ClickSchedule schedule = new ClickSchedule();
            long now = 0;
            // The first call only starts the schedule, so no click is due at the moment of
            // starting.
            assertFalse(schedule.ready(now, cps[0], cps[1]));
            for (int click = 0; click < 200; click++) {
                // 50 ms is the period at 20 CPS, the shorter of the two, so one nanosecond before
                // it no click may be due.
                assertFalse(schedule.ready(now + 50 * MS - 1, cps[0], cps[1]));
                now += 100 * MS;
                // 100 ms is the period at 10 CPS, the longer one, so a click must be due by then;
                // 200 rounds cover many drawn delays.
                assertTrue(schedule.ready(now, cps[0], cps[1]));
            }
            schedule.reset();
            // After reset the next call starts over like the first one, so it is false even a
            // whole slow period later.
            assertFalse(schedule.ready(now + 100 * MS, cps[0], cps[1]));
        }
    }

    @Test
    void weaponsAreSwordsAxesAndShovelsAndBlocksAreItemBlocks() throws Exception {
        TestClient client = new TestClient();
        client.connect(new NetHandlerPlayClient());
        AutoClickerFeature clicker = new AutoClickerFeature(client.minecraft, new AutoClickerConfig(), new InputBlocker(client.minecraft));
        StringBuilder weapons = new StringBuilder();
        StringBuilder blocks = new StringBuilder();
        // One letter per item in this order, so "WWW--" means sword, axe and spade count as
        // weapons and only the ItemBlock counts as a block.
        for (Item item : List.of(new ItemSword(), new ItemAxe(), new ItemSpade(), new ItemBlock(new Block()), new Item())) {
            client.local.setCurrentItemOrArmor(0, new ItemStack(item));
            weapons.append(holds(clicker, "isHoldingWeapon") ? 'W' : '-');
            blocks.append(holds(clicker, "isHoldingBlock") ? 'B' : '-');
        }
        // An empty hand must fail both checks, as the last assertion shows.
        client.local.setCurrentItemOrArmor(0, null);
        assertEquals("WWW--", weapons.toString());
        assertEquals("---B-", blocks.toString());
        assertFalse(holds(clicker, "isHoldingWeapon") || holds(clicker, "isHoldingBlock"));
    }

    /**
     * Calls a private no-argument boolean method by name; renaming it makes getDeclaredMethod
     * throw NoSuchMethodException.
     */
    private static boolean holds(AutoClickerFeature clicker, String rule) throws Exception {
        Method method = AutoClickerFeature.class.getDeclaredMethod(rule);
        method.setAccessible(true);
        return (boolean) method.invoke(clicker);
    }
}
