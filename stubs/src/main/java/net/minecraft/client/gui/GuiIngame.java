// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiIngame: the in-game overlay, here only its tab list.
package net.minecraft.client.gui;

public class GuiIngame {
    private final GuiPlayerTabOverlay tabList = new GuiPlayerTabOverlay();

    /** getTabList. */
    public GuiPlayerTabOverlay func_175181_h() {
        return tabList;
    }
}
