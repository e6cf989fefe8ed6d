// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S19PacketEntityStatus: an entity's status
// code (2 is hurt).
package net.minecraft.network.play.server;

import net.minecraft.entity.Entity;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.world.World;

public class S19PacketEntityStatus implements Packet<INetHandlerPlayClient> {
    private final int entityId;
    private final byte opcode;

    /**
     * Takes an entity id where Minecraft's constructor takes the Entity.
     */
    public S19PacketEntityStatus(int entityId, byte opcode) {
        this.entityId = entityId;
        this.opcode = opcode;
    }

    public Entity func_149161_a(World world) {
        return world.func_73045_a(entityId);
    }

    public byte func_149160_c() {
        return opcode;
    }
}
