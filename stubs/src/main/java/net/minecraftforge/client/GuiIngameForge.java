// Stand-in for Forge's net.minecraftforge.client.GuiIngameForge: Forge's in-game HUD, which draws nothing here.
package net.minecraftforge.client;

import net.minecraft.client.gui.GuiIngame;

public class GuiIngameForge extends GuiIngame {
}
