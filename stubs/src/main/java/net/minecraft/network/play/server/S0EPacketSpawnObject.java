// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S0EPacketSpawnObject: entity id and type.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S0EPacketSpawnObject implements Packet<INetHandlerPlayClient> {
    private final int entityId;
    private final int type;

    /**
     * Minecraft builds this from an entity, with position.
     */
    public S0EPacketSpawnObject(int entityId, int type) {
        this.entityId = entityId;
        this.type = type;
    }

    public int func_149001_c() {
        return entityId;
    }

    public int func_148993_l() {
        return type;
    }
}
