// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.client.C0BPacketEntityAction: its action only.
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C0BPacketEntityAction implements Packet<INetHandlerPlayServer> {
    private final Action action;

    public C0BPacketEntityAction(Action action) {
        this.action = action;
    }

    public Action func_180764_b() {
        return action;
    }

    @Override
    public String toString() {
        return "C0BPacketEntityAction " + action;
    }

    public enum Action {
        /**
         * Minecraft also has STOP_SLEEPING, RIDING_JUMP, OPEN_INVENTORY; ordinals differ.
         */
        START_SNEAKING, STOP_SNEAKING, START_SPRINTING, STOP_SPRINTING
    }
}
