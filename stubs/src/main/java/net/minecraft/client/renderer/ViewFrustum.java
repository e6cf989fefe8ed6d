// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.ViewFrustum: the chunk sections around the
// view, none of which exist here.
package net.minecraft.client.renderer;

public class ViewFrustum {
}
