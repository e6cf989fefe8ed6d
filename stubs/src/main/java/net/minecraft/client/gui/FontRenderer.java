// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.FontRenderer: the game's text renderer.
package net.minecraft.client.gui;

public class FontRenderer {
}
