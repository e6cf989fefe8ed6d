// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.client.C16PacketClientStatus: a client status
// request, such as asking for the statistics.
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C16PacketClientStatus implements Packet<INetHandlerPlayServer> {
    private final EnumState state;

    public C16PacketClientStatus(EnumState state) {
        this.state = state;
    }

    public EnumState func_149435_c() {
        return state;
    }

    @Override
    public String toString() {
        return "C16PacketClientStatus " + state;
    }

    public enum EnumState {
        PERFORM_RESPAWN, REQUEST_STATS, OPEN_INVENTORY_ACHIEVEMENT
    }
}
