// Stand-in for Minecraft 1.8.9's net.minecraft.item.ItemPotion: the effects a potion stack names in its
// CustomPotionEffects tag ([{Id, Amplifier}]), a splash bit in the metadata and a drinking time.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.PotionEffect;

public class ItemPotion extends Item {
    public static boolean func_77831_g(int metadata) {
        return (metadata & 16384) != 0;
    }

    public List<PotionEffect> func_77832_l(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null || !tag.func_150297_b("CustomPotionEffects", 9)) {
            return null;
        }
        NBTTagList list = tag.func_150295_c("CustomPotionEffects", 10);
        List<PotionEffect> effects = new ArrayList<>();
        for (int i = 0; i < list.func_74745_c(); i++) {
            effects.add(new PotionEffect(list.func_150305_b(i).func_74762_e("Id"), list.func_150305_b(i).func_74762_e("Amplifier")));
        }
        return effects;
    }

    @Override
    public int func_77626_a(ItemStack stack) {
        return 32;
    }
}
