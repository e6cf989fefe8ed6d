// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.client.C07PacketPlayerDigging: its action only.
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C07PacketPlayerDigging implements Packet<INetHandlerPlayServer> {
    private final Action action;

    public C07PacketPlayerDigging(Action action) {
        this.action = action;
    }

    public Action func_180762_c() {
        return action;
    }

    public enum Action {
        /**
         * Ordinal 0 here; five Minecraft actions precede it.
         */
        RELEASE_USE_ITEM
    }
}
