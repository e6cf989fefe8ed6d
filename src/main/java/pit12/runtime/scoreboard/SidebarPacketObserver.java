package pit12.runtime.scoreboard;

import net.minecraft.network.Packet;

public interface SidebarPacketObserver {
    /** An objective, score, display slot or team packet, after the scoreboard has applied it. */
    void onSidebarPacket(Packet<?> packet);
}
