/*
 * Declares the chat macro feature's settings: whether input is blocked for one tick before a macro
 * is sent, and an optional key that sends /spawn once out of combat and cancels while waiting.
 */
package pit12.feature.misc.chatmacro;

import org.lwjgl.input.Keyboard;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.KeybindSetting;
import pit12.runtime.languages.Languages;

/** Persistent configuration for chat macros. */
public final class ChatMacroConfig extends FeatureConfig {
    /**
     * Defaults to on.
     */
    final BooleanSetting blockInputs = booleanSetting("block_inputs",
            Languages.source("Block inputs"),
            Languages.source("Blocks input for one tick before sending a macro."), true);
    /**
     * Defaults to Keyboard.KEY_NONE, so no spawn key is bound until the user sets one.
     */
    final KeybindSetting spawnKey = keybindSetting("spawn_key", Languages.source("Spawn macro key"),
            Languages.source("Sends /spawn once you are out of combat. Press again to cancel while waiting."),
            Keyboard.KEY_NONE);

    public ChatMacroConfig() {
        super("chatmacro", Languages.source("Chat Macro"), ConfigCategory.MISC,
                Languages.source("Sends chat messages with key bindings."), false);
    }
}
