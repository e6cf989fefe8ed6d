// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S13PacketDestroyEntities: the removed ids.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S13PacketDestroyEntities implements Packet<INetHandlerPlayClient> {
    private final int[] entityIds;

    public S13PacketDestroyEntities(int... entityIds) {
        this.entityIds = entityIds;
    }

    public int[] func_149098_c() {
        return entityIds;
    }
}
