package pit12.runtime.item;

import java.util.Locale;

/**
 * Pit enchantments the features read. An item names each of its enchantments by key in
 * ExtraAttributes.CustomEnchants; the key is the constant's name in lower case.
 */
public enum PitEnchantment {
    Telebow, Mega_Longbow, Pin_down, Combo_Venom, Regularity, Somber;

    final String key = name().toLowerCase(Locale.ROOT);
}
