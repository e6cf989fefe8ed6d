// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiPlayerTabOverlay: the tab list, here only the
// name it shows for an entry.
package net.minecraft.client.gui;

import net.minecraft.client.network.NetworkPlayerInfo;

public class GuiPlayerTabOverlay {
    public String func_175243_a(NetworkPlayerInfo info) {
        return getPlayerName(info);
    }

    /** getPlayerName by its MCP name, where a mixin hooks: the entry's display name if it has one, else its profile name. */
    public String getPlayerName(NetworkPlayerInfo info) {
        return info.func_178854_k() != null ? info.func_178854_k().func_150254_d() : info.func_178845_a().getName();
    }
}
