// Stand-in for Minecraft 1.8.9's net.minecraft.network.NetworkManager: the connection's channel. Sent packets
// reach dispatchPacket, where a mixin hooks, and are printed as "[SENT] <packet>" for the stand-in server's
// user; a reply typed as a server line comes in through channelRead0, where a mixin hooks too.
package net.minecraft.network;

import io.netty.channel.ChannelHandlerContext;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

public class NetworkManager {
    public boolean func_150724_d() {
        return true;
    }

    public void func_179290_a(Packet<?> packet) {
        dispatchPacket(packet, null);
    }

    private void dispatchPacket(Packet<?> packet, GenericFutureListener<? extends Future<? super Void>>[] listeners) {
        System.out.println("[SENT] " + packet);
        System.out.flush();
    }

    protected void channelRead0(ChannelHandlerContext context, Packet<?> packet) {
    }

    /** A packet from the stand-in server, as it arrives on the channel. */
    public void receive(Packet<?> packet) {
        channelRead0(null, packet);
    }
}
