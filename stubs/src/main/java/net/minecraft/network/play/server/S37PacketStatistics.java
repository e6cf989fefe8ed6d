// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S37PacketStatistics: the statistics reply;
// only its arrival matters.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S37PacketStatistics implements Packet<INetHandlerPlayClient> {
}
