// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S08PacketPlayerPosLook: the server moving
// and turning the local player (absolute values only).
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S08PacketPlayerPosLook implements Packet<INetHandlerPlayClient> {
    public final double x;
    public final double y;
    public final double z;
    public final float yaw;
    public final float pitch;

    public S08PacketPlayerPosLook(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
