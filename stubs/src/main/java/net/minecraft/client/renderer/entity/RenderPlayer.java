// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.entity.RenderPlayer: draws nothing here.
package net.minecraft.client.renderer.entity;

public class RenderPlayer {
}
