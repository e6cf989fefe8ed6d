// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiIngame: the in-game HUD, which draws nothing here.
package net.minecraft.client.gui;

public class GuiIngame {
}
