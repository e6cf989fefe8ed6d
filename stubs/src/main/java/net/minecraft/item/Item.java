// Stand-in for Minecraft 1.8.9's net.minecraft.item.Item: an item type, looked up by name (a bow is an ItemBow,
// a potion an ItemPotion).
package net.minecraft.item;

import java.util.HashMap;
import java.util.Map;

public class Item {
    private static final Map<String, Item> REGISTRY = new HashMap<>();

    /** The item registered under the name (with or without "minecraft:"); a bow is an ItemBow. */
    public static Item func_111206_d(String name) {
        String key = name.startsWith("minecraft:") ? name : "minecraft:" + name;
        return REGISTRY.computeIfAbsent(key, k -> k.equals("minecraft:bow") ? new ItemBow() : k.equals("minecraft:potion") ? new ItemPotion() : new Item());
    }

    /** How many ticks using the stack takes; 0 for items that are not used over time. */
    public int func_77626_a(ItemStack stack) {
        return 0;
    }
}
