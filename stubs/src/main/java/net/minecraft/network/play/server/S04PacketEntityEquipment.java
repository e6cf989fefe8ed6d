// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S04PacketEntityEquipment: an entity's item
// in one equipment slot (0 held, 1 boots ... 4 helmet).
package net.minecraft.network.play.server;

import net.minecraft.item.ItemStack;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S04PacketEntityEquipment implements Packet<INetHandlerPlayClient> {
    private final int entityId;
    private final int slot;
    private final ItemStack stack;

    public S04PacketEntityEquipment(int entityId, int slot, ItemStack stack) {
        this.entityId = entityId;
        this.slot = slot;
        // Kept as given; Minecraft's constructor stores a copy of the stack.
        this.stack = stack;
    }

    public ItemStack func_149390_c() {
        return stack;
    }

    public int func_149389_d() {
        return entityId;
    }

    public int func_149388_e() {
        return slot;
    }
}
