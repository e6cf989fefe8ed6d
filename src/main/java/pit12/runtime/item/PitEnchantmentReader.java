package pit12.runtime.item;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** Reads Pit enchantments from an item's ExtraAttributes.CustomEnchants entries (Key, Level). */
public final class PitEnchantmentReader {
    private PitEnchantmentReader() {
    }

    public static boolean contains(ItemStack stack, PitEnchantment enchantment) {
        return levelOf(stack, enchantment) > 0;
    }

    /** The enchantment's level, or 0 when the item is null or lacks it. */
    public static int levelOf(ItemStack stack, PitEnchantment enchantment) {
        if (stack == null || !stack.func_77942_o()) return 0;
        NBTTagCompound tag = stack.func_77978_p();
        if (!tag.func_150297_b("ExtraAttributes", 10)) return 0;
        NBTTagList enchantments = tag.func_74775_l("ExtraAttributes").func_150295_c("CustomEnchants", 10);
        for (int index = 0; index < enchantments.func_74745_c(); index++) {
            NBTTagCompound entry = enchantments.func_150305_b(index);
            if (enchantment.key.equals(entry.func_74779_i("Key"))) return Math.max(0, entry.func_74762_e("Level"));
        }
        return 0;
    }
}
