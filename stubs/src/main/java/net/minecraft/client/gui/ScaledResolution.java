// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.ScaledResolution: the GUI's scaled screen size and the
// scale factor, given as they are.
package net.minecraft.client.gui;

public class ScaledResolution {
    private final int scaledWidth;
    private final int scaledHeight;
    private final int scaleFactor;

    public ScaledResolution(int scaledWidth, int scaledHeight, int scaleFactor) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
        this.scaleFactor = scaleFactor;
    }

    public int func_78326_a() {
        return scaledWidth;
    }

    public int func_78328_b() {
        return scaledHeight;
    }

    public int func_78325_e() {
        return scaleFactor;
    }
}
