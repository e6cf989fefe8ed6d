// Stand-in for Minecraft 1.8.9's net.minecraft.util.ChatAllowedCharacters: which characters may be typed in chat.
package net.minecraft.util;

public class ChatAllowedCharacters {
    /** isAllowedCharacter: no formatting sign, no control characters, no delete. */
    public static boolean func_71566_a(char character) {
        return character != '\u00a7' && character >= ' ' && character != 127;
    }
}
