// Stand-in for Minecraft 1.8.9's net.minecraft.util.EnumChatFormatting: only the colours pit12 uses, each
// written into chat text as its section-sign code.
package net.minecraft.util;

public enum EnumChatFormatting {
    AQUA('b'),
    GRAY('7'),
    GREEN('a'),
    RED('c'),
    WHITE('f'),
    YELLOW('e'),
    RESET('r');

    private final String code;

    EnumChatFormatting(char code) {
        this.code = "\u00A7" + code;
    }

    @Override
    public String toString() {
        return code;
    }
}
