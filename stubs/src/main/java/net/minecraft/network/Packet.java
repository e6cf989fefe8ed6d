// Stand-in for Minecraft 1.8.9's net.minecraft.network.Packet: a packet for a handler of type T.
package net.minecraft.network;

public interface Packet<T extends INetHandler> {
}
