// Stand-in for Minecraft 1.8.9's net.minecraft.util.ChatComponentText: a chat line of plain text.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public class ChatComponentText implements IChatComponent {
    private final String text;
    /**
     * Stays empty unless a subclass fills it; Minecraft's has appendSibling.
     */
    protected final List<IChatComponent> siblings = new ArrayList<>();

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public String func_150260_c() {
        StringBuilder out = new StringBuilder(text);
        for (IChatComponent sibling : siblings) {
            out.append(sibling.func_150260_c());
        }
        return out.toString();
    }
}
