/*
 * Checks how PlayerEquipmentCache reports equipment that reaches other players through equipment
 * packets. It also checks that it drops a player who leaves the world, and everyone on a new
 * connection. A listener records each callback as a short word, so one list shows the order of
 * received, changed, removed and reset. Each equip first sends the packet through the connection,
 * so the entity holds the stack, and then tells the cache which slot to read.
 */
package pit12.runtime.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.S04PacketEntityEquipment;

import org.junit.jupiter.api.Test;

import pit12.runtime.TestClient;
import pit12.runtime.item.PitEnchantment;
import pit12.runtime.item.PitEnchantmentReader;

class PlayerEquipmentCacheTest {
    private final TestClient client = new TestClient();
    private final PlayerEquipmentCache cache = new PlayerEquipmentCache(client.session);
    private final List<String> events = new ArrayList<>();

    /**
     * The listener must be registered before connect so it can see later resets.
     */
    PlayerEquipmentCacheTest() {
        cache.addListener(new PlayerEquipmentListener() {
            @Override
            public void onPlayerEquipmentReceived(UUID playerId, ItemStack stack) {
                events.add("received");
            }

            @Override
            public void onPlayerEquipmentChanged(UUID playerId, int changedSlots, long revision) {
                events.add("changed " + changedSlots);
            }

            @Override
            public void onPlayerEquipmentRemoved(UUID playerId) {
                events.add("removed");
            }

            @Override
            public void onPlayerEquipmentReset() {
                events.add("reset");
            }
        });
        client.connect(new NetHandlerPlayClient());
        // Clears whatever the first connect reported, so each test starts from an empty list.
        events.clear();
    }

    @Test
    void reportsEachChangedSlotByItsBit() {
        EntityOtherPlayerMP bob = client.player(5, "Bob");
        ItemStack leggings = TestClient.enchanted("golden_leggings", "combo_venom", 2);
        // A packet for entity 5, Bob, slot 2 gives "received" and then "changed 2".
        equip(5, 2, leggings);
        // An equal copy of the same leggings is still received but changes nothing, so no changed
        // event follows.
        equip(5, 2, leggings.func_77946_l());
        assertEquals(List.of("received", "changed 2", "received"), events);
        events.clear();
        // Each slot has its own bit, as the next check traces: slot 0 is 1, slot 1 is 4, slot 3 is
        // 8, slot 4 is 16, and slot 2 above is 2.
        for (int slot : new int[] {0, 1, 3, 4}) equip(5, slot, new ItemStack(Item.func_111206_d("stone")));
        assertEquals(List.of("received", "changed 1", "received", "changed 4", "received", "changed 8", "received", "changed 16"), events);
        PlayerEquipmentSnapshot snapshot = cache.loadedEquipment(bob.func_110124_au());
        assertTrue(snapshot.leggingsEnchantments().contains(PitEnchantment.Combo_Venom));
        // The enchantment level, 2, is read back from the snapshot's slot 2 copy.
        assertEquals(2, PitEnchantmentReader.levelOf(snapshot.copyEquipment(2), PitEnchantment.Combo_Venom));
        // The snapshot hands out its own stack, not the one the entity holds.
        assertNotSame(bob.func_82169_q(1), snapshot.copyEquipment(2));
        // A null stack has level 0 for any enchantment.
        assertEquals(0, PitEnchantmentReader.levelOf(null, PitEnchantment.Combo_Venom));
    }

    @Test
    void dropsARemovedPlayerAndEverythingOnASessionChange() {
        EntityOtherPlayerMP bob = client.player(5, "Bob");
        equip(5, 0, new ItemStack(Item.func_111206_d("bow")));
        // Entity 5 leaves the world first, so the cache's removal call below finds it gone.
        client.world.func_73028_b(5);
        // The world mixin reports the removal as the world makes it.
        cache.onEntityRemoved(bob);
        // Once removed, the player has no snapshot at all.
        assertNull(cache.loadedEquipment(bob.func_110124_au()));
        client.connect(new NetHandlerPlayClient());
        // After the removal, a new connection adds a single "reset".
        assertEquals(List.of("received", "changed 1", "removed", "reset"), events);
    }

    private void equip(int entityId, int slot, ItemStack stack) {
        client.connection.handleEntityEquipment(new S04PacketEntityEquipment(entityId, slot, stack));
        cache.onEquipmentPacket(entityId, slot);
    }
}
