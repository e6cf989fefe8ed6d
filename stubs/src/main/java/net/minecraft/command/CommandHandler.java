// Stand-in for Minecraft 1.8.9's net.minecraft.command.CommandHandler: registered commands by name and alias,
// their execution and tab completion of command names.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;

public class CommandHandler {
    private final Map<String, ICommand> commands = new HashMap<>();

    public ICommand func_71560_a(ICommand command) {
        commands.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) {
            commands.putIfAbsent(alias, command);
        }
        return command;
    }

    public Map<String, ICommand> func_71555_a() {
        return commands;
    }

    /** Runs "/name args..." and returns 1 when a command of that name exists, 0 when none does. */
    public int func_71556_a(ICommandSender sender, String message) {
        String[] words = message.trim().replaceFirst("^/", "").split(" ", -1);
        ICommand command = commands.get(words[0]);
        // Unknown names return 0 silently here; the game's also tells the sender the command was
        // not found.
        if (command == null) {
            return 0;
        }
        try {
            if (!command.func_71519_b(sender)) {
                throw new CommandException("You do not have permission to use this command.");
            }
            command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
            return 1;
        } catch (CommandException e) {
            sender.func_145747_a(new ChatComponentText(e.getMessage()));
            return 1;
        }
    }

    public List<String> getTabCompletionOptions(ICommandSender sender, String input, BlockPos pos) {
        String[] words = input.split(" ", -1);
        String name = words[0].replaceFirst("^/", "");
        List<String> options = new ArrayList<>();
        if (words.length == 1) {
            for (Map.Entry<String, ICommand> entry : commands.entrySet()) {
                if (entry.getKey().startsWith(name) && entry.getValue().func_71519_b(sender)) {
                    options.add(entry.getKey());
                }
            }
            return options;
        }
        ICommand command = commands.get(name);
        if (command != null && command.func_71519_b(sender)) {
            List<String> completions = command.func_180525_a(sender, Arrays.copyOfRange(words, 1, words.length), pos);
            if (completions != null) {
                options.addAll(completions);
            }
        }
        return options;
    }
}
