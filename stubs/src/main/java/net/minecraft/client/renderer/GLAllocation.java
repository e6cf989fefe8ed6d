// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.GLAllocation: display list ids from a counter.
package net.minecraft.client.renderer;

public class GLAllocation {
    private static int next = 1;

    public static synchronized int func_74526_a(int range) {
        int first = next;
        next += range;
        return first;
    }

    public static void func_74523_b(int list) {
    }
}
