// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S12PacketEntityVelocity: the entity it moves.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S12PacketEntityVelocity implements Packet<INetHandlerPlayClient> {
    private final int entityId;

    /**
     * No motion values; Minecraft's packet carries the velocity.
     */
    public S12PacketEntityVelocity(int entityId) {
        this.entityId = entityId;
    }

    public int func_149412_c() {
        return entityId;
    }
}
