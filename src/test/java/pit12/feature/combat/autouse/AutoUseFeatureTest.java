package pit12.feature.combat.autouse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pit12.runtime.TestClient;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.input.InputBlocker;
import pit12.runtime.input.InputTicks;

/** Drives the feature as Pit12Mod joins it, through the input phases the Minecraft hook fires in runTick. */
class AutoUseFeatureTest {
    private final TestClient client = new TestClient();
    private final AutoUseConfig config = new AutoUseConfig();
    private final InputTicks ticks = new InputTicks();
    private final List<Integer> clicks = new ArrayList<>();
    private InventoryPlayer inventory;
    private AutoUseFeature feature;

    @BeforeEach
    void start() {
        client.connect(new NetHandlerPlayClient());
        client.minecraft.takeFocus(); // LWJGL's mouse as the game has it, no button down
        inventory = client.local.field_71071_by;
        inventory.field_70462_a[0] = new ItemStack(new ItemSword());
        inventory.field_70462_a[3] = new ItemStack(Items.field_151009_A);
        ConfigCatalog configs = new ConfigCatalog(Runnable::run);
        configs.register(config);
        feature = new AutoUseFeature(client.minecraft, configs, config, client.session,
                new InputBlocker(client.minecraft), ticks, () -> clicks.add(inventory.field_70461_c));
        feature.start();
        config.setEnabled(true);
    }

    @AfterEach
    void stop() {
        feature.stop();
    }

    /** One runTick: its start, the key and mouse events, the attack and use keys, the held use key. */
    private void tick(Runnable events) {
        ticks.fire(InputTicks.Phase.START);
        events.run();
        ticks.fire(InputTicks.Phase.BEFORE_ACTIONS);
        ticks.fire(InputTicks.Phase.AFTER_INPUT);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            tick(() -> { });
        }
    }

    @Test
    void switchesToTheSoupUsesItAfterTheDelayWaitsOutTheUseAndSwitchesBack() {
        client.local.health = 8.0F;
        ticks(1);
        assertEquals(3, inventory.field_70461_c);
        assertEquals(List.of(), clicks); // switch_delay 1
        ticks(1);
        assertEquals(List.of(3), clicks);
        client.local.itemInUse = inventory.func_70448_g();
        ticks(1);
        assertEquals(3, inventory.field_70461_c);
        client.local.itemInUse = null;
        ticks(1);
        assertEquals(0, inventory.field_70461_c);
        ticks(17); // use_interval 20 from the click
        assertEquals(0, inventory.field_70461_c);
        ticks(1);
        assertEquals(3, inventory.field_70461_c);
        // turned off while it waits to use: back to the slot it came from
        config.setEnabled(false);
        assertEquals(0, inventory.field_70461_c);
    }

    @Test
    void usesTheHeldItemAtTheThresholdAndNotAbove() {
        inventory.field_70461_c = 3;
        client.local.health = 10.5F;
        ticks(1);
        assertEquals(List.of(), clicks);
        client.local.health = 10.0F;
        ticks(1);
        assertEquals(List.of(3), clicks);
    }

    @Test
    void standsDownOnAManualClickOrScrollAndForgetsTheSlotToReturnTo() {
        client.local.health = 8.0F;
        // a click of the attack button through runTick's mouse loop: no try this tick
        tick(() -> {
            client.minecraft.keyEvents.add(new int[] {-100, 1});
            client.minecraft.keyEvents.add(new int[] {-100, 0});
            client.minecraft.runTick();
        });
        assertEquals(0, inventory.field_70461_c);
        ticks(1);
        assertEquals(3, inventory.field_70461_c);
        // the player scrolls to slot 4 while the use waits: no use, and no switch back to slot 0
        tick(() -> {
            inventory.field_70461_c = 4;
            MinecraftForge.EVENT_BUS.post(new MouseEvent(-1, false, -120));
        });
        assertEquals(4, inventory.field_70461_c);
        assertEquals(List.of(), clicks);
        ticks(3);
        assertEquals(List.of(3), clicks);
        assertEquals(4, inventory.field_70461_c);
    }
}
