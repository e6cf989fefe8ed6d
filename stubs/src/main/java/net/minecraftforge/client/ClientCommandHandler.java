// Stand-in for Forge's net.minecraftforge.client.ClientCommandHandler: the client-side commands a mod registers.
package net.minecraftforge.client;

import net.minecraft.command.CommandHandler;

public class ClientCommandHandler extends CommandHandler {
    public static final ClientCommandHandler instance = new ClientCommandHandler();
}
