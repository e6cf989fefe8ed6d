// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S0BPacketAnimation: an entity's animation
// (0 is a swing).
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S0BPacketAnimation implements Packet<INetHandlerPlayClient> {
    private final int entityId;
    private final int type;

    /**
     * Takes an id; Minecraft's constructor takes the entity.
     */
    public S0BPacketAnimation(int entityId, int type) {
        this.entityId = entityId;
        this.type = type;
    }

    public int func_148978_c() {
        return entityId;
    }

    public int func_148977_d() {
        return type;
    }
}
