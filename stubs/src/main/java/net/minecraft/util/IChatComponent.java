// Stand-in for Minecraft 1.8.9's net.minecraft.util.IChatComponent.
package net.minecraft.util;

public interface IChatComponent {
    /** The text of this component and its siblings, without formatting codes. */
    String func_150260_c();

    /** The text with its formatting codes; the stand-in's components carry them in their text. */
    default String func_150254_d() {
        return func_150260_c();
    }
}
