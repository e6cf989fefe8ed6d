/*
 * Builds the macro command tree with bind, list, remove (also unbind or delete) and clear
 * subcommands, each acting on the shared MacroBindings and replying in chat. Every subcommand goes
 * through operation, which turns an IllegalArgumentException into an error reply carrying its
 * message. Key arguments are LWJGL key names, matched case-insensitively by key, which throws for
 * unknown names. Tab completion offers every named key for bind and the currently bound keys for
 * remove.
 */
package pit12.feature.misc.chatmacro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.EnumChatFormatting;

import org.lwjgl.input.Keyboard;

import pit12.runtime.command.CommandNode;
import pit12.runtime.languages.Languages;
import pit12.shared.chat.ChatFeedback;

/** Defines chat-macro commands. */
final class ChatMacroCommand {
    private final MacroBindings bindings;
    private final Languages language;

    ChatMacroCommand(MacroBindings bindings, Languages language) {
        this.bindings = bindings;
        this.language = language;
    }

    CommandNode definition() {
        // bind takes a key and at least one message word, and remove exactly one key.
        return CommandNode.command("macro", Languages.source("Manage chat macros"))
                .child(operation("bind", Languages.source("Bind a chat message to a key"), this::bind)
                        .arguments("<key> <message>", 2, Integer.MAX_VALUE).suggests(this::bindSuggestions))
                .child(operation("list", Languages.source("Show chat macros"), this::list))
                .child(operation("remove", Languages.source("Remove a chat macro"), this::remove)
                        .aliases("unbind", "delete").arguments("<key>", 1, 1).suggests(this::removeSuggestions))
                .child(operation("clear", Languages.source("Clear chat macros"), (sender, arguments) -> {
                    bindings.clear();
                    ChatFeedback.reply(sender, ChatFeedback.Tone.SUCCESS, language.translate("Cleared chat macros"));
                })).build();
    }

    /**
     * Wraps a handler so that any IllegalArgumentException becomes an error reply in chat; other
     * exceptions pass through.
     */
    private CommandNode.Builder operation(
            String name,
            String description,
            CommandNode.Handler handler
    ) {
        return CommandNode.command(name, description).executes((sender, arguments) -> {
            try {
                handler.execute(sender, arguments);
            } catch (IllegalArgumentException failure) {
                ChatFeedback.reply(sender, ChatFeedback.Tone.ERROR, failure.getMessage());
            }
        });
    }

    private void bind(ICommandSender sender, String[] arguments) {
        int key = key(arguments[0]);
        // Every argument after the key is joined with single spaces, so "/macro bind f gg wp"
        // binds F to "gg wp".
        bindings.bind(key, String.join(" ", Arrays.asList(arguments).subList(1, arguments.length)));
        ChatFeedback.reply(sender, ChatFeedback.Tone.SUCCESS,
                language.format("Bound chat macro to {0}",
                        ChatFeedback.Tone.SUCCESS.argument(EnumChatFormatting.AQUA, Keyboard.getKeyName(key))));
    }

    private void list(ICommandSender sender, String[] unusedArguments) {
        bindings.requireReady();
        Map<Integer, String> entries = bindings.entries();
        // The count line comes first, followed by one line per binding as key name and message.
        ChatFeedback.reply(sender, ChatFeedback.Tone.INFO,
                language.format("Chat macros: {0}",
                        ChatFeedback.Tone.INFO.argument(EnumChatFormatting.AQUA, entries.size())));
        for (Map.Entry<Integer, String> entry : entries.entrySet()) {
            ChatFeedback.reply(sender, ChatFeedback.Tone.INFO,
                    ChatFeedback.Tone.INFO.argument(EnumChatFormatting.AQUA,
                    Keyboard.getKeyName(entry.getKey())) + ": "
                    + ChatFeedback.Tone.INFO.argument(EnumChatFormatting.WHITE, entry.getValue()));
        }
    }

    private void remove(ICommandSender sender, String[] arguments) {
        int key = key(arguments[0]);
        boolean removed = bindings.remove(key);
        // Success tone when a binding existed, warning tone with a fixed message when none did.
        ChatFeedback.reply(sender, removed ? ChatFeedback.Tone.SUCCESS : ChatFeedback.Tone.WARNING, removed
                ? language.format("Removed chat macro for {0}",
                ChatFeedback.Tone.SUCCESS.argument(EnumChatFormatting.AQUA, Keyboard.getKeyName(key)))
                : language.translate("No matching chat macro"));
    }

    private int key(String name) {
        // Names are uppercased with Locale.ROOT so the lookup does not depend on the default
        // locale; "f" and "F" both resolve.
        int key = Keyboard.getKeyIndex(name.toUpperCase(Locale.ROOT));
        if (key == Keyboard.KEY_NONE) {
            throw new IllegalArgumentException("Unknown keyboard key: "
                    + ChatFeedback.Tone.ERROR.argument(EnumChatFormatting.WHITE, name));
        }
        return key;
    }

    private List<String> bindSuggestions(ICommandSender unusedSender, String[] arguments) {
        // Only the first argument, the key, gets suggestions; message words get none.
        if (arguments.length != 1) return Collections.emptyList();
        List<String> keys = new ArrayList<>();
        // Indexes from 1 up to the keyboard size are offered, and those without a name are
        // skipped.
        for (int key = 1; key < Keyboard.KEYBOARD_SIZE; key++) {
            String name = Keyboard.getKeyName(key);
            if (name != null) keys.add(name);
        }
        return keys;
    }

    private List<String> removeSuggestions(ICommandSender unusedSender, String[] unusedArguments) {
        List<String> keys = new ArrayList<>();
        // Suggestions come from the current bindings whatever has been typed so far.
        for (int key : bindings.entries().keySet()) keys.add(Keyboard.getKeyName(key));
        return keys;
    }
}
