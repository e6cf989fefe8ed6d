// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S22PacketMultiBlockChange: changed blocks.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.BlockPos;

public class S22PacketMultiBlockChange implements Packet<INetHandlerPlayClient> {
    private final BlockUpdateData[] blocks;

    public S22PacketMultiBlockChange(BlockUpdateData... blocks) {
        this.blocks = blocks;
    }

    public BlockUpdateData[] func_179844_a() {
        return blocks;
    }

    /**
     * Each entry holds only a position; Minecraft's also carries the new block state.
     */
    public static class BlockUpdateData {
        private final BlockPos position;

        public BlockUpdateData(BlockPos position) {
            this.position = position;
        }

        public BlockPos func_180090_a() {
            return position;
        }
    }
}
