// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S23PacketBlockChange: a changed block.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.BlockPos;

public class S23PacketBlockChange implements Packet<INetHandlerPlayClient> {
    /**
     * Only the position; Minecraft's packet also carries the block state.
     */
    private final BlockPos position;

    public S23PacketBlockChange(BlockPos position) {
        this.position = position;
    }

    public BlockPos func_179827_b() {
        return position;
    }
}
