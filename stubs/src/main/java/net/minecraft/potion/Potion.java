// Stand-in for Minecraft 1.8.9's net.minecraft.potion.Potion: only Jump Boost, by its id.
package net.minecraft.potion;

public class Potion {
    public static final Potion field_76430_j = new Potion(8);
    public final int field_76415_H;

    private Potion(int id) {
        field_76415_H = id;
    }
}
