// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.INetHandlerPlayServer: the server's play handler.
package net.minecraft.network.play;

import net.minecraft.network.INetHandler;

public interface INetHandlerPlayServer extends INetHandler {
}
