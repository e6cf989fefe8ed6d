/*
 * Checks CommandRegistry through the game's CommandHandler. A macro tree with bind and remove
 * children is registered under an owner object, alongside a flat denick command. Command lines and
 * tab-completion requests then go through the handler. The sender adds each chat reply's text to
 * replies, and the executing handlers append to calls, so each test asserts both what ran and what
 * was answered.
 */
package pit12.runtime.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;

import org.junit.jupiter.api.Test;

import pit12.runtime.languages.Languages;

class CommandRegistryTest {
    private final List<String> calls = new ArrayList<>();
    private final List<String> replies = new ArrayList<>();
    private final ICommandSender sender = new ICommandSender() {
        @Override
        public String func_70005_c_() {
            return "Player";
        }

        @Override
        public void func_145747_a(IChatComponent message) {
            replies.add(message.func_150260_c());
        }
    };
    private final CommandHandler handler = new CommandHandler();
    private final CommandRegistry registry = new CommandRegistry(handler, new Languages());
    private final Object owner = new Object();

    CommandRegistryTest() {
        // bind takes two or more arguments with no upper limit, and remove takes exactly one.
        // Registering the tree with owner lets setActive(owner, ...) switch it off later.
        registry.register(CommandNode.command("macro", "Manage chat macros")
                .child(CommandNode.command("bind", "Bind").arguments("<key> <message>", 2, Integer.MAX_VALUE)
                        .executes(record("bind")).suggests((sender, arguments) -> List.of("F", "G", "SPACE")))
                .child(CommandNode.command("remove", "Remove").aliases("unbind").arguments("<key>", 1, 1)
                        .executes(record("remove")))
                .build(), owner, true);
        registry.register(CommandNode.command("denick", "Denick").aliases("dn").arguments("<player>", 1, 1)
                .executes((sender, arguments) -> {
                    // Every run of denick throws IllegalArgumentException, which shows how handler
                    // errors turn into replies.
                    throw new IllegalArgumentException("Player is not in Tab");
                }).build(), true);
    }

    private CommandNode.Handler record(String name) {
        // Joins the received arguments with spaces, so "bind F hello world" shows the message
        // words passed through as separate arguments.
        return (sender, arguments) -> calls.add(name + " " + String.join(" ", arguments));
    }

    @Test
    void runsSubCommandsByNameAndAlias() {
        handler.func_71556_a(sender, "/macro bind F hello world");
        // Upper-case UNBIND still reaches remove, so alias and name matching ignore case here.
        handler.func_71556_a(sender, "/macro UNBIND F");
        assertEquals(List.of("bind F hello world", "remove F"), calls);
    }

    @Test
    void repliesWithUsageForTooFewOrTooManyArguments() {
        handler.func_71556_a(sender, "/macro bind F");
        handler.func_71556_a(sender, "/macro remove F G");
        assertEquals(List.of(), calls);
        assertEquals(List.of(EnumChatFormatting.RED + "Usage: /macro bind <key> <message>",
                EnumChatFormatting.RED + "Usage: /macro remove <key>"), replies);
    }

    @Test
    void repliesWithAHandlersIllegalArgumentAsAnError() {
        // The handler still returns 1 although the command threw; the exception's message comes
        // back in red.
        assertEquals(1, handler.func_71556_a(sender, "/dn Someone"));
        assertEquals(List.of(EnumChatFormatting.RED + "Player is not in Tab"), replies);
    }

    @Test
    void completesSubCommandsThenTheirSuggestions() {
        // "b" matches only the bind child. After bind, "s" completes to SPACE despite the case
        // difference, and F and G are left out.
        assertEquals(List.of("bind"), handler.getTabCompletionOptions(sender, "macro b", null));
        assertEquals(List.of("SPACE"), handler.getTabCompletionOptions(sender, "macro bind s", null));
    }

    @Test
    void refusesAnInactiveOwnersCommands() {
        // remove F is sent while owner is inactive and is never recorded; only remove G, sent
        // after reactivation, runs.
        registry.setActive(owner, false);
        handler.func_71556_a(sender, "/macro remove F");
        registry.setActive(owner, true);
        handler.func_71556_a(sender, "/macro remove G");
        assertEquals(List.of("remove G"), calls);
    }
}
