package pit12.feature.client.denick;

import java.util.regex.Pattern;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

final class DenickItem {
    private static final Pattern ENCHANTMENT_KEY = Pattern.compile("[a-z_]+");
    final long nonce;
    final String query;

    private DenickItem(long nonce, String query) {
        this.nonce = nonce;
        this.query = query;
    }

    static DenickItem read(ItemStack item) {
        if (item == null || !item.func_77942_o()) {
            return null;
        }
        NBTTagCompound tag = item.func_77978_p();
        if (!tag.func_150297_b("ExtraAttributes", 10)) {
            return null;
        }
        NBTTagCompound attributes = tag.func_74775_l("ExtraAttributes");
        if (!attributes.func_150297_b("Nonce", 99)) {
            return null;
        }
        long nonce = attributes.func_74763_f("Nonce");
        if (nonce >= 10L) {
            return new DenickItem(nonce, "nonce" + nonce);
        }
        // Low nonces are shared, so the item is looked up by its enchantments instead
        String itemType = item.func_77973_b() == Items.field_151026_S ? "pants1"
                : item.func_77973_b() == Items.field_151010_B ? "swords1"
                : item.func_77973_b() == Items.field_151031_f ? "bows1" : null;
        if (itemType == null || !attributes.func_150297_b("MaxLives", 99)) {
            return null;
        }
        int maxLives = attributes.func_74762_e("MaxLives");
        if (maxLives <= 0) {
            return null;
        }
        StringBuilder query = new StringBuilder(64);
        NBTTagList enchantments = attributes.func_150295_c("CustomEnchants", 10);
        if (enchantments.func_74745_c() == 0) {
            return null;
        }
        for (int index = 0; index < enchantments.func_74745_c(); index++) {
            NBTTagCompound enchantment = enchantments.func_150305_b(index);
            String key = enchantment.func_74779_i("Key");
            int level = enchantment.func_74762_e("Level");
            if (!ENCHANTMENT_KEY.matcher(key).matches() || level <= 0) {
                return null;
            }
            if (index > 0) {
                query.append(',');
            }
            query.append(key).append(level);
        }
        query.append(",maxlives").append(maxLives).append(',').append(itemType)
                .append(attributes.func_74762_e("UpgradeGemsUses") > 0 ? ",gemmed1" : ",ungemmed1")
                .append(",plain1,order1");
        return new DenickItem(nonce, query.toString());
    }
}
