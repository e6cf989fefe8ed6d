package pit12.runtime.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.ICommandSender;

/**
 * A chat command or sub-command: its name, aliases, argument usage and count, what it runs and
 * what it suggests. A node with children dispatches its first argument to them.
 */
public final class CommandNode {
    public interface Handler {
        /** Runs with the arguments after the command's name; an IllegalArgumentException is shown as an error. */
        void execute(ICommandSender sender, String[] arguments);
    }

    public interface Suggester {
        /** Completions for the last of the arguments after the command's name. */
        List<String> suggest(ICommandSender sender, String[] arguments);
    }

    private final String name;
    private final String description;
    private final List<String> aliases;
    private final String usage;
    private final int minimum;
    private final int maximum;
    private final Handler handler;
    private final Suggester suggester;
    private final List<CommandNode> children;

    private CommandNode(Builder builder) {
        name = builder.name;
        description = builder.description;
        aliases = builder.aliases;
        usage = builder.usage;
        minimum = builder.minimum;
        maximum = builder.maximum;
        handler = builder.handler;
        suggester = builder.suggester;
        List<CommandNode> built = new ArrayList<>();
        for (Builder child : builder.children) built.add(child.build());
        children = Collections.unmodifiableList(built);
    }

    public static Builder command(String name, String description) {
        return new Builder(name, description);
    }

    public String name() {
        return name;
    }

    /** A source text, to translate when shown. */
    public String description() {
        return description;
    }

    public List<String> aliases() {
        return aliases;
    }

    public String usage() {
        return usage;
    }

    public int minimum() {
        return minimum;
    }

    public int maximum() {
        return maximum;
    }

    /** Null for a node that only holds children. */
    public Handler handler() {
        return handler;
    }

    /** Null when the node suggests nothing. */
    public Suggester suggester() {
        return suggester;
    }

    public List<CommandNode> children() {
        return children;
    }

    /** The child with this name or alias, in any case, or null. */
    public CommandNode child(String word) {
        for (CommandNode child : children) {
            if (child.name.equalsIgnoreCase(word)) return child;
            for (String alias : child.aliases) if (alias.equalsIgnoreCase(word)) return child;
        }
        return null;
    }

    /** Without arguments(), a command takes none. */
    public static final class Builder {
        private final String name;
        private final String description;
        private List<String> aliases = Collections.emptyList();
        private String usage = "";
        private int minimum;
        private int maximum;
        private Handler handler;
        private Suggester suggester;
        private final List<Builder> children = new ArrayList<>();

        private Builder(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public Builder aliases(String... aliases) {
            this.aliases = Collections.unmodifiableList(Arrays.asList(aliases.clone()));
            return this;
        }

        public Builder arguments(String usage, int minimum, int maximum) {
            this.usage = usage;
            this.minimum = minimum;
            this.maximum = maximum;
            return this;
        }

        public Builder executes(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder suggests(Suggester suggester) {
            this.suggester = suggester;
            return this;
        }

        public Builder child(Builder child) {
            children.add(child);
            return this;
        }

        public CommandNode build() {
            return new CommandNode(this);
        }
    }
}
