// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.WorldRenderer: the vertex buffer builder the focus
// faders target; nothing is built here.
package net.minecraft.client.renderer;

public class WorldRenderer {
}
