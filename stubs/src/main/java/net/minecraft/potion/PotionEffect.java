// Stand-in for Minecraft 1.8.9's net.minecraft.potion.PotionEffect: a potion id and amplifier.
package net.minecraft.potion;

public class PotionEffect {
    private final int id;
    private final int amplifier;

    public PotionEffect(int id, int amplifier) {
        this.id = id;
        this.amplifier = amplifier;
    }

    public int func_76456_a() {
        return id;
    }

    public int func_76458_c() {
        return amplifier;
    }
}
