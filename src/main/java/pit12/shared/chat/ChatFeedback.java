package pit12.shared.chat;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

/** Chat lines the mod shows to the player, coloured by tone. */
public final class ChatFeedback {
    public enum Tone {
        INFO(EnumChatFormatting.GRAY),
        SUCCESS(EnumChatFormatting.GREEN),
        WARNING(EnumChatFormatting.YELLOW),
        ERROR(EnumChatFormatting.RED);

        private final EnumChatFormatting color;

        Tone(EnumChatFormatting color) {
            this.color = color;
        }

        /** The value in the given colour, followed by this tone's colour for the text after it. */
        public String argument(EnumChatFormatting color, Object value) {
            return color + String.valueOf(value) + this.color;
        }
    }

    private ChatFeedback() {
    }

    public static void reply(ICommandSender to, Tone tone, String message) {
        to.func_145747_a(new ChatComponentText(tone.color + message));
    }
}
