// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S08PacketPlayerPosLook: the server correcting the local player's position; its handler's hook needs
// only its arrival.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S08PacketPlayerPosLook implements Packet<INetHandlerPlayClient> {
}
