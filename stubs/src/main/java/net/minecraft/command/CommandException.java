// Stand-in for Minecraft 1.8.9's net.minecraft.command.CommandException: a command's error shown to its sender.
package net.minecraft.command;

public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
