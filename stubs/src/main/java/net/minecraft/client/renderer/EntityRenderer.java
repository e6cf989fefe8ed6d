// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.EntityRenderer: the world renderer's state.
// Nothing is drawn and no ray is traced here.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class EntityRenderer {
    private Minecraft field_78531_r;

    public EntityRenderer(Minecraft minecraft) {
        field_78531_r = minecraft;
    }

    /** getMouseOver: what the view entity looks at, which the stand-in world never has. */
    public void func_78473_a(float partialTicks) {
    }
}
