// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S18PacketEntityTeleport: an entity's
// position in 1/32 blocks.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S18PacketEntityTeleport implements Packet<INetHandlerPlayClient> {
    private final int entityId;
    private final int x;
    private final int y;
    private final int z;
    private byte yaw;
    private byte pitch;

    public S18PacketEntityTeleport(int entityId, int x, int y, int z, byte yaw, byte pitch) {
        this(entityId, x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /**
     * Not in Minecraft; angles stay 0.
     */
    public S18PacketEntityTeleport(int entityId, int x, int y, int z) {
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int func_149451_c() {
        return entityId;
    }

    public byte func_149450_g() {
        return yaw;
    }

    public byte func_149447_h() {
        return pitch;
    }

    public int func_149449_d() {
        return x;
    }

    public int func_149448_e() {
        return y;
    }

    public int func_149446_f() {
        return z;
    }
}
