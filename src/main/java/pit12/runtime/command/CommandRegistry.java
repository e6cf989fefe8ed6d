package pit12.runtime.command;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.command.CommandHandler;

import pit12.platform.forge.ForgeCommandAdapter;
import pit12.runtime.languages.Languages;

/**
 * Registers each root command with the game's client command handler. A command refuses to run,
 * and is left out of completion, while it is inactive; an owner switches its commands together.
 */
public final class CommandRegistry {
    private final CommandHandler handler;
    private final Languages language;
    private final Map<Object, List<ForgeCommandAdapter>> owned = new IdentityHashMap<>();

    public CommandRegistry(CommandHandler handler, Languages language) {
        this.handler = handler;
        this.language = language;
    }

    public void register(CommandNode command, boolean active) {
        handler.func_71560_a(new ForgeCommandAdapter(command, language, active));
    }

    public void register(CommandNode command, Object owner, boolean active) {
        ForgeCommandAdapter adapter = new ForgeCommandAdapter(command, language, active);
        owned.computeIfAbsent(owner, key -> new ArrayList<>()).add(adapter);
        handler.func_71560_a(adapter);
    }

    public void setActive(Object owner, boolean active) {
        for (ForgeCommandAdapter adapter : owned.getOrDefault(owner, List.of())) adapter.setActive(active);
    }
}
