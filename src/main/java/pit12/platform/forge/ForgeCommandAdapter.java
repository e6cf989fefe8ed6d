package pit12.platform.forge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.BlockPos;

import pit12.runtime.command.CommandNode;
import pit12.runtime.languages.Languages;
import pit12.shared.chat.ChatFeedback;

/**
 * A root command as the game runs it. The leading arguments that name sub-commands or their
 * aliases pick the node; the rest are its arguments. A wrong argument count and an
 * IllegalArgumentException from the handler are replied to the sender as errors.
 */
public final class ForgeCommandAdapter implements ICommand {
    private final CommandNode root;
    private final Languages language;
    private boolean active;

    public ForgeCommandAdapter(CommandNode root, Languages language, boolean active) {
        this.root = root;
        this.language = language;
        this.active = active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String func_71517_b() {
        return root.name();
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return usage("/" + root.name(), root);
    }

    @Override
    public List<String> func_71514_a() {
        return root.aliases();
    }

    /** An inactive command is refused and left out of completion. */
    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return active;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] arguments) {
        CommandNode node = root;
        String path = "/" + root.name();
        int depth = 0;
        for (CommandNode child; depth < arguments.length && (child = node.child(arguments[depth])) != null; depth++) {
            node = child;
            path += " " + child.name();
        }
        if (node.handler() == null) {
            // A node that only holds children lists them.
            for (CommandNode child : node.children()) {
                ChatFeedback.reply(sender, ChatFeedback.Tone.INFO,
                        usage(path + " " + child.name(), child) + " - " + language.translate(child.description()));
            }
            return;
        }
        String[] rest = Arrays.copyOfRange(arguments, depth, arguments.length);
        if (rest.length < node.minimum() || rest.length > node.maximum()) {
            ChatFeedback.reply(sender, ChatFeedback.Tone.ERROR, language.format(Languages.source("Usage: {0}"), usage(path, node)));
            return;
        }
        try {
            node.handler().execute(sender, rest);
        } catch (IllegalArgumentException failure) {
            ChatFeedback.reply(sender, ChatFeedback.Tone.ERROR, failure.getMessage());
        }
    }

    /** Sub-command names where one is expected, else the node's suggestions; those starting with the last word. */
    @Override
    public List<String> func_180525_a(ICommandSender sender, String[] arguments, BlockPos position) {
        CommandNode node = root;
        int depth = 0;
        for (CommandNode child; depth < arguments.length - 1 && (child = node.child(arguments[depth])) != null; depth++) {
            node = child;
        }
        List<String> options = new ArrayList<>();
        if (depth == arguments.length - 1 && !node.children().isEmpty()) {
            for (CommandNode child : node.children()) options.add(child.name());
        } else if (node.suggester() != null) {
            options.addAll(node.suggester().suggest(sender, Arrays.copyOfRange(arguments, depth, arguments.length)));
        }
        String last = arguments[arguments.length - 1];
        options.removeIf(option -> !option.regionMatches(true, 0, last, 0, last.length()));
        return options;
    }

    @Override
    public boolean func_82358_a(String[] arguments, int index) {
        return false;
    }

    @Override
    public int compareTo(ICommand other) {
        return func_71517_b().compareTo(other.func_71517_b());
    }

    private static String usage(String path, CommandNode node) {
        if (!node.children().isEmpty()) {
            List<String> names = new ArrayList<>();
            for (CommandNode child : node.children()) names.add(child.name());
            return path + " <" + String.join("|", names) + ">";
        }
        return node.usage().isEmpty() ? path : path + " " + node.usage();
    }
}
