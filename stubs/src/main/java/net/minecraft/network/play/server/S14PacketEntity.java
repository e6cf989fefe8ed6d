// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S14PacketEntity: an entity's relative move
// and, when rotating, its new angles in 1/256 turns.
package net.minecraft.network.play.server;

import net.minecraft.entity.Entity;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.world.World;

public class S14PacketEntity implements Packet<INetHandlerPlayClient> {
    private final int entityId;
    private final byte yaw;
    private final byte pitch;
    private final boolean rotating;

    /**
     * Minecraft's constructor takes only the id; subclasses set angles and move.
     */
    public S14PacketEntity(int entityId, byte yaw, byte pitch, boolean rotating) {
        this.entityId = entityId;
        this.yaw = yaw;
        this.pitch = pitch;
        this.rotating = rotating;
    }

    public Entity func_149065_a(World world) {
        return world.func_73045_a(entityId);
    }

    public byte func_149066_f() {
        return yaw;
    }

    public byte func_149063_g() {
        return pitch;
    }

    public boolean func_149060_h() {
        return rotating;
    }
}
