// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S27PacketExplosion: an explosion; its handler's hook needs
// only its arrival.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S27PacketExplosion implements Packet<INetHandlerPlayClient> {
}
