package pit12.runtime.player;

import net.minecraft.network.play.server.S38PacketPlayerListItem;

public interface TabPacketObserver {
    /** Called after the connection has applied the packet to its player list. */
    void onTabPacket(S38PacketPlayerListItem packet);
}
